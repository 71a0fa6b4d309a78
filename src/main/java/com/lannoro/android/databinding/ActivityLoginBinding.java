/*
 * Base type of the login screen's binding. Every static factory ends either in
 * ViewDataBinding.inflateInternal with R.layout.activity_login or in the mapper lookup for that
 * layout. The returned object is the class the mapper builds for that layout, cast to this type.
 * The overloads without a component pass DataBindingUtil.getDefaultComponent and delegate to the
 * deprecated ones.
 */
package com.lannoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.facebook.login.widget.LoginButton;
import com.lannoro.android.R;
import com.lannoro.android.ui.login.LoginVM;
import com.yqritc.scalablevideoview.ScalableVideoView;

/**
 * Holds the login screen's views by id and the bindable view model; subclasses supply setVm and
 * the binding logic.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {

    @NonNull
    public final LoginButton buttonFBLogin;

    @NonNull
    public final ScalableVideoView videoView;

    @Bindable
    protected LoginVM mVm;

    /**
     * _localFieldCount tells the base class how many observable fields the subclass will register;
     * the two views arrive already taken from the inflated tree.
     */
    protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LoginButton buttonFBLogin, ScalableVideoView videoView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonFBLogin = buttonFBLogin;
        this.videoView = videoView;
    }

    public abstract void setVm(@Nullable LoginVM vm);

    @Nullable
    public LoginVM getVm() {
        return mVm;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View root) {
        return bind(root, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    @Deprecated
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot false, a non-null root only supplies layout params. The cast holds
        // because the mapper builds ActivityLoginBindingImpl for this layout.
        return (ActivityLoginBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, bindingComponent);
    }


    @NonNull
    @Deprecated
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        return (ActivityLoginBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_login, null, false, bindingComponent);
    }

    @NonNull
    @Deprecated
    public static ActivityLoginBinding bind(@NonNull View view,
        @Nullable Object bindingComponent) {
        // Throws through the mapper if the view has no tag or its tag is not
        // "layout/activity_login_0".
        return (ActivityLoginBinding)bind(bindingComponent, view, R.layout.activity_login);
    }
}
