/*
 * Base type of the genre row binding, holding the two bindable variables, the row's AppMediaItem
 * and a MediaBrowseFragmentVM. No views are exposed as fields, so the constructor takes only the
 * component, the root and the observed field count. Every static factory goes through
 * ViewDataBinding.inflateInternal or the mapper with R.layout.item_genre_text. The overloads
 * without a component default it from DataBindingUtil.getDefaultComponent.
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
import com.lannoro.android.ui.fragment.MediaBrowseFragmentVM;

/**
 * A genre row: one TextView without id, bound to the item and to the list's view model, which
 * receives the row's clicks.
 */
public abstract class ItemGenreTextBinding extends ViewDataBinding {

    @Bindable
    protected AppMediaItem mItem;

    @Bindable
    protected MediaBrowseFragmentVM mVm;

    protected ItemGenreTextBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setItem(@Nullable AppMediaItem item);

    @Nullable
    public AppMediaItem getItem() {
        return mItem;
    }

    public abstract void setVm(@Nullable MediaBrowseFragmentVM vm);

    @Nullable
    public MediaBrowseFragmentVM getVm() {
        return mVm;
    }

    @NonNull
    public static ItemGenreTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemGenreTextBinding bind(@NonNull View root) {
        // Binds a row that is already inflated; the view's tag must be "layout/item_genre_text_0"
        // or the mapper throws.
        return bind(root, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemGenreTextBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Passing the list as root with attachToRoot false resolves the row's layout params
        // against it without adding the row.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    @Deprecated
    public static ItemGenreTextBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ItemGenreTextBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_genre_text, root, attachToRoot, bindingComponent);
    }


    @NonNull
    @Deprecated
    public static ItemGenreTextBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        // Inflates without a parent, so the row's root gets no layout params from a container
        // until it is added to one.
        return (ItemGenreTextBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_genre_text, null, false, bindingComponent);
    }

    @NonNull
    @Deprecated
    public static ItemGenreTextBinding bind(@NonNull View view,
        @Nullable Object bindingComponent) {
        return (ItemGenreTextBinding)bind(bindingComponent, view, R.layout.item_genre_text);
    }
}
