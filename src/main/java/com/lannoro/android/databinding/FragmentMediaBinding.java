/*
 * Base type of the media list binding, exposing srl and rv and holding a MediaBrowseFragmentVM.
 * Every static factory goes through ViewDataBinding.inflateInternal or the mapper with
 * R.layout.fragment_media, and the overloads without a component pass
 * DataBindingUtil.getDefaultComponent. The mapper builds FragmentMediaBindingImpl for that layout,
 * which is why the casts to this type hold.
 */
package com.lannoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lannoro.android.R;
import com.lannoro.android.ui.fragment.MediaBrowseFragmentVM;

/**
 * Holds the media list's refresh layout and recycler view by id and the bindable view model;
 * subclasses supply setVm and the binding logic.
 */
public abstract class FragmentMediaBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView rv;

    @NonNull
    public final SwipeRefreshLayout srl;

    @Bindable
    protected MediaBrowseFragmentVM mVm;

    /**
     * The subclass passes its count of observed fields, two in FragmentMediaBindingImpl, along
     * with the two views it took from the inflated tree.
     */
    protected FragmentMediaBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RecyclerView rv, SwipeRefreshLayout srl) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rv = rv;
        this.srl = srl;
    }

    public abstract void setVm(@Nullable MediaBrowseFragmentVM vm);

    @Nullable
    public MediaBrowseFragmentVM getVm() {
        // Null until setVm stores a model, and again after setVm(null).
        return mVm;
    }

    @NonNull
    public static FragmentMediaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentMediaBinding bind(@NonNull View root) {
        return bind(root, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentMediaBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    @Deprecated
    public static FragmentMediaBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot false, a non-null root only supplies layout params and the view is not
        // added to it.
        return (FragmentMediaBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_media, root, attachToRoot, bindingComponent);
    }


    @NonNull
    @Deprecated
    public static FragmentMediaBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        // Without a parent, the inflated root gets no layout params from a container.
        return (FragmentMediaBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_media, null, false, bindingComponent);
    }

    @NonNull
    @Deprecated
    public static FragmentMediaBinding bind(@NonNull View view,
        @Nullable Object bindingComponent) {
        // Throws if the view's tag is missing or is not "layout/fragment_media_0".
        return (FragmentMediaBinding)bind(bindingComponent, view, R.layout.fragment_media);
    }
}
