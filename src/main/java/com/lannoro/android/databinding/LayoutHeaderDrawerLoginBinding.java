/*
 * Holds typed references to the drawer header login layout's views and the bound HeaderDrawerVM,
 * plus static factories that inflate that layout or bind an existing view to it. The overloads
 * without a component pass DataBindingUtil's default component to the deprecated variants, which
 * call into ViewDataBinding with R.layout.layout_header_drawer_login. The concrete subclass
 * locates the views, passes them to the constructor and implements setVm.
 */
package com.lannoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lannoro.android.R;
import com.lannoro.android.ui.drawer.HeaderDrawerVM;

public abstract class LayoutHeaderDrawerLoginBinding extends ViewDataBinding {

    @NonNull
    public final androidx.cardview.widget.CardView avatar;

    @NonNull
    public final ImageButton btnMore;

    @NonNull
    public final ImageButton btnShare;

    @NonNull
    public final TextView tvAccType;

    @NonNull
    public final TextView tvExpires;

    @NonNull
    public final TextView tvMail;

    @NonNull
    public final TextView tvName;

    /**
     * The subclass reads this model when it rebinds and when a click arrives; it is set through
     * setVm and read back with getVm.
     */
    @Bindable
    protected HeaderDrawerVM mVm;

    /**
     * The local field count is handed to ViewDataBinding, which uses it to size its observer
     * slots; the seven views arrive already located by the subclass.
     */
    protected LayoutHeaderDrawerLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
        androidx.cardview.widget.CardView avatar, ImageButton btnMore, ImageButton btnShare, TextView tvAccType,
        TextView tvExpires, TextView tvMail, TextView tvName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
        this.btnMore = btnMore;
        this.btnShare = btnShare;
        this.tvAccType = tvAccType;
        this.tvExpires = tvExpires;
        this.tvMail = tvMail;
        this.tvName = tvName;
    }

    /**
     * The subclass stores the model, marks it dirty and requests a rebind instead of updating the
     * views at once.
     */
    public abstract void setVm(@Nullable HeaderDrawerVM vm);

    @Nullable
    public HeaderDrawerVM getVm() {
        return mVm;
    }

    @NonNull
    public static LayoutHeaderDrawerLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutHeaderDrawerLoginBinding bind(@NonNull View root) {
        return bind(root, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot false, root only supplies layout parameters, and the caller must add the
     * returned root view itself.
     */
    @NonNull
    public static LayoutHeaderDrawerLoginBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    @Deprecated
    public static LayoutHeaderDrawerLoginBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates the layout and creates the binding over it in one step.
        return (LayoutHeaderDrawerLoginBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_header_drawer_login, root, attachToRoot, bindingComponent);
    }


    @NonNull
    @Deprecated
    public static LayoutHeaderDrawerLoginBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        return (LayoutHeaderDrawerLoginBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_header_drawer_login, null, false, bindingComponent);
    }

    @NonNull
    @Deprecated
    public static LayoutHeaderDrawerLoginBinding bind(@NonNull View view,
        @Nullable Object bindingComponent) {
        // Binds to a view already inflated from this layout rather than inflating a new one.
        return (LayoutHeaderDrawerLoginBinding)bind(bindingComponent, view, R.layout.layout_header_drawer_login);
    }
}
