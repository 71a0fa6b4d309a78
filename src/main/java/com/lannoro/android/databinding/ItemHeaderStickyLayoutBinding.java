/*
 * Binds the sticky header layout to one AppMediaItem. The abstract class holds the bindable item
 * and the factory methods, and subclasses do the view updates. Every inflate and bind overload
 * ends in inflateInternal or bind with R.layout.item_header_sticky_layout. The overloads without a
 * component pass DataBindingUtil's default one.
 */
package com.lannoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lannoro.android.R;
import com.lannoro.android.mediaclient.AppMediaItem;

/**
 * The sticky header's single TextView has no id, so this holds only the bindable item; subclasses
 * supply setItem and the binding logic.
 */
public abstract class ItemHeaderStickyLayoutBinding extends ViewDataBinding {

    /**
     * Only subclasses set this, through setItem, and it stays null until then.
     */
    @Bindable
    protected AppMediaItem mItem;

    /**
     * _localFieldCount is the number of observable fields the concrete binding tracks, and it
     * passes unchanged to ViewDataBinding.
     */
    protected ItemHeaderStickyLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setItem(@Nullable AppMediaItem item);

    @Nullable
    public AppMediaItem getItem() {
        return mItem;
    }

    @NonNull
    public static ItemHeaderStickyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemHeaderStickyLayoutBinding bind(@NonNull View root) {
        return bind(root, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot false, root only supplies layout parameters, and the inflated view is not
     * added to it.
     */
    @NonNull
    public static ItemHeaderStickyLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    @Deprecated
    public static ItemHeaderStickyLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ItemHeaderStickyLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_header_sticky_layout, root, attachToRoot, bindingComponent);
    }


    @NonNull
    @Deprecated
    public static ItemHeaderStickyLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        // There is no parent and no attaching, so the inflated view gets no layout parameters from
        // a container.
        return (ItemHeaderStickyLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_header_sticky_layout, null, false, bindingComponent);
    }

    @NonNull
    @Deprecated
    public static ItemHeaderStickyLayoutBinding bind(@NonNull View view,
        @Nullable Object bindingComponent) {
        // Binds a view that was already inflated from item_header_sticky_layout, looking it up by
        // that layout id.
        return (ItemHeaderStickyLayoutBinding)bind(bindingComponent, view, R.layout.item_header_sticky_layout);
    }
}
