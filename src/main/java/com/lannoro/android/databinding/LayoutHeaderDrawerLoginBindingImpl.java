/*
 * Drives the drawer header from a HeaderDrawerVM: its user's email, name, account-type text and
 * avatar fill the views, and its isAuth flag switches between a sign-in button and the signed-in
 * profile views. Five observable fields are registered in slots 0 to 4, and onFieldChange turns a
 * change in any of them into a dirty bit; setVm and invalidateAll set bits 0x20 and 0x40.
 * executeBindings snapshots the bits, re-reads only the affected fields and updates only their
 * views. Two click callbacks route through _internalCallbackOnClick to the model's signIn and
 * logout.
 */
package com.lannoro.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lannoro.android.R;

public class LayoutHeaderDrawerLoginBindingImpl extends LayoutHeaderDrawerLoginBinding implements com.lannoro.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no expression are found by id and placed at fixed slots 9 to
        // 11, after the tagged views at indices 0 to 8.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_expires, 9);
        sViewsWithIds.put(R.id.btn_more, 10);
        sViewsWithIds.put(R.id.btn_share, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.Button mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final androidx.cardview.widget.CardView mboundView4;
    @NonNull
    private final android.widget.ImageView mboundView6;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    public LayoutHeaderDrawerLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots cover indices 0 through 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private LayoutHeaderDrawerLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local fields match the five slots used by updateRegistration; the casts below fix
        // which array index feeds which public view, so avatar is index 5 while the private
        // CardView mboundView4 is index 4.
        super(bindingComponent, root, 5
            , (androidx.cardview.widget.CardView) bindings[5]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the mapping tag on each expression-bound view once it has been located;
        // setRootTag below then ties the root to this binding.
        this.avatar.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.Button) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (androidx.cardview.widget.CardView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.tvAccType.setTag(null);
        this.tvMail.setTag(null);
        this.tvName.setTag(null);

        setRootTag(root);
        // listeners
        mCallback4 = new com.lannoro.android.generated.callback.OnClickListener(this, 1);
        mCallback5 = new com.lannoro.android.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x40 is part of every mask executeBindings tests, so a full invalidate
                // re-reads every field, and it is the only bit that attaches the click listeners.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any bit still set means a pass is owed, whether it came from a field, the model or a
        // full invalidate.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 is the model variable; any other id returns false.
        if (2 == variableId) {
            setVm((com.lannoro.android.ui.drawer.HeaderDrawerVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.lannoro.android.ui.drawer.HeaderDrawerVM Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x20 is in each field mask from 0x61 to 0x70 but not in the bare 0x40 check, so a
            // new model re-reads and re-registers all five fields while the existing click
            // listeners stay; they still work because clicks read mVm at the moment they happen.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 email, 1 name, 2 isAuth, 3
        // accTypeString, 4 avatar. Returning true tells the base class to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmUserEmail((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmUserName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVmUserIsAuth((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeVmUserAccTypeString((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeVmUserAvatar((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmUserEmail(androidx.databinding.ObservableField<java.lang.String> VmUserEmail, int fieldId) {
        // ObservableField reports a new value with fieldId 0, and only that id sets the email bit;
        // other ids report no change. The four handlers below do the same for bits 0x2, 0x4, 0x8
        // and 0x10.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeVmUserName(androidx.databinding.ObservableField<java.lang.String> VmUserName, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeVmUserIsAuth(androidx.databinding.ObservableField<java.lang.Boolean> VmUserIsAuth, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeVmUserAccTypeString(androidx.databinding.ObservableField<java.lang.String> VmUserAccTypeString, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeVmUserAvatar(androidx.databinding.ObservableField<java.lang.String> VmUserAvatar, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the flags under the lock lets a change that arrives during this
            // pass set fresh bits for a following pass.
            mDirtyFlags = 0;
        }
        com.lannoro.android.ui.drawer.HeaderDrawerVM vm = mVm;
        java.lang.String vmUserEmailGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmUserEmail = null;
        java.lang.String vmUserNameGet = null;
        int vmUserIsAuthGetViewGONEViewVISIBLE = 0;
        com.lannoro.android.ui.drawer.User vmUser = null;
        androidx.databinding.ObservableField<java.lang.String> vmUserAccTypeString = null;
        androidx.databinding.ObservableField<java.lang.String> vmUserName = null;
        java.lang.String vmUserAvatarGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> vmUserIsAuth = null;
        java.lang.String vmUserAccTypeStringGet = null;
        java.lang.Boolean vmUserIsAuthGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmUserAvatar = null;
        boolean vmUserIsAuthGet1 = false;
        int vmUserIsAuthGetViewVISIBLEViewGONE = 0;

        // vm.getUser() is read once per pass. With a null model or user, every field below stays
        // null, so each slot is unregistered and every text is cleared.
        if ((dirtyFlags & 0x7fL) != 0) {


                if (vm != null) {
                    // read vm.user
                    vmUser = vm.getUser();
                }


                // Example: a new email sets 0x1, which passes only the 0x61 test among the field
                // blocks, so only the email is re-read and only tvMail is updated below.
                if ((dirtyFlags & 0x61L) != 0) {

                        if (vmUser != null) {
                            // read vm.user.email
                            vmUserEmail = vmUser.getEmail();
                        }
                        // Registration runs even when the field is null, so a field from a
                        // previous user or model stops being observed; passing a different field
                        // moves the observer onto it.
                        updateRegistration(0, vmUserEmail);


                        if (vmUserEmail != null) {
                            // read vm.user.email.get()
                            vmUserEmailGet = vmUserEmail.get();
                        }
                }
                if ((dirtyFlags & 0x62L) != 0) {

                        if (vmUser != null) {
                            // read vm.user.name
                            vmUserName = vmUser.getName();
                        }
                        updateRegistration(1, vmUserName);


                        if (vmUserName != null) {
                            // read vm.user.name.get()
                            vmUserNameGet = vmUserName.get();
                        }
                }
                if ((dirtyFlags & 0x64L) != 0) {

                        if (vmUser != null) {
                            // read vm.user.isAuth
                            vmUserIsAuth = vmUser.isAuth();
                        }
                        updateRegistration(2, vmUserIsAuth);


                        // A null field or a null value becomes false through safeUnbox below, so
                        // an unknown state is shown as signed out.
                        if (vmUserIsAuth != null) {
                            // read vm.user.isAuth.get()
                            vmUserIsAuthGet = vmUserIsAuth.get();
                        }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(vm.user.isAuth.get())
                        vmUserIsAuthGet1 = androidx.databinding.ViewDataBinding.safeUnbox(vmUserIsAuthGet);
                    if((dirtyFlags & 0x64L) != 0) {
                        if(vmUserIsAuthGet1) {
                                dirtyFlags |= 0x100L;
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                                dirtyFlags |= 0x200L;
                        }
                    }
                        // read androidx.databinding.ViewDataBinding.safeUnbox(vm.user.isAuth.get()) ? View.GONE : View.VISIBLE
                        vmUserIsAuthGetViewGONEViewVISIBLE = ((vmUserIsAuthGet1) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                        // read androidx.databinding.ViewDataBinding.safeUnbox(vm.user.isAuth.get()) ? View.VISIBLE : View.GONE
                        vmUserIsAuthGetViewVISIBLEViewGONE = ((vmUserIsAuthGet1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                if ((dirtyFlags & 0x68L) != 0) {

                        if (vmUser != null) {
                            // read vm.user.accTypeString
                            vmUserAccTypeString = vmUser.getAccTypeString();
                        }
                        updateRegistration(3, vmUserAccTypeString);


                        if (vmUserAccTypeString != null) {
                            // read vm.user.accTypeString.get()
                            vmUserAccTypeStringGet = vmUserAccTypeString.get();
                        }
                }
                if ((dirtyFlags & 0x70L) != 0) {

                        if (vmUser != null) {
                            // read vm.user.avatar
                            vmUserAvatar = vmUser.getAvatar();
                        }
                        updateRegistration(4, vmUserAvatar);


                        if (vmUserAvatar != null) {
                            // read vm.user.avatar.get()
                            vmUserAvatarGet = vmUserAvatar.get();
                        }
                }
        }
        // batch finished
        if ((dirtyFlags & 0x64L) != 0) {

            // Example: isAuth true makes avatar, mboundView2, mboundView4, tvAccType, tvMail and
            // tvName VISIBLE and mboundView1 GONE; false or null reverses this. tvExpires, btnMore
            // and btnShare are not changed here.
            this.avatar.setVisibility(vmUserIsAuthGetViewVISIBLEViewGONE);
            this.mboundView1.setVisibility(vmUserIsAuthGetViewGONEViewVISIBLE);
            this.mboundView2.setVisibility(vmUserIsAuthGetViewVISIBLEViewGONE);
            this.mboundView4.setVisibility(vmUserIsAuthGetViewVISIBLEViewGONE);
            this.tvAccType.setVisibility(vmUserIsAuthGetViewVISIBLEViewGONE);
            this.tvMail.setVisibility(vmUserIsAuthGetViewVISIBLEViewGONE);
            this.tvName.setVisibility(vmUserIsAuthGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // Listeners are attached on a full invalidate; mboundView1 fires source 1 and
            // mboundView4 fires source 2.
            this.mboundView1.setOnClickListener(mCallback4);
            this.mboundView4.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            // The avatar string, which may be null, goes to the project's loadImage helper for
            // mboundView6 whenever the avatar, the model or the whole layout is dirty.
            com.lannoro.android.ui.BindingHelperKt.loadImage(this.mboundView6, vmUserAvatarGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAccType, vmUserAccTypeStringGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMail, vmUserEmailGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, vmUserNameGet);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Dispatches on the source id each callback was built with; an unknown id does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                com.lannoro.android.ui.drawer.HeaderDrawerVM vm = mVm;
                // mVm is copied into a local first, so a setVm on another thread between the null
                // check and the call cannot leave it null; with no model the click is ignored.
                boolean vmNotNull = vm != null;
                if (vmNotNull) {
                    vm.signIn();
                }
                break;
            }
            // Source 2 comes from mboundView4, which is shown only while isAuth is true.
            case 2: {
                // localize variables for thread safety
                com.lannoro.android.ui.drawer.HeaderDrawerVM vm = mVm;
                boolean vmNotNull = vm != null;
                if (vmNotNull) {
                    vm.logout();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.user.email
        flag 1 (0x2L): vm.user.name
        flag 2 (0x4L): vm.user.isAuth
        flag 3 (0x8L): vm.user.accTypeString
        flag 4 (0x10L): vm.user.avatar
        flag 5 (0x20L): vm
        flag 6 (0x40L): null
        flag 7 (0x80L): androidx.databinding.ViewDataBinding.safeUnbox(vm.user.isAuth.get()) ? View.GONE : View.VISIBLE
        flag 8 (0x100L): androidx.databinding.ViewDataBinding.safeUnbox(vm.user.isAuth.get()) ? View.GONE : View.VISIBLE
        flag 9 (0x200L): androidx.databinding.ViewDataBinding.safeUnbox(vm.user.isAuth.get()) ? View.VISIBLE : View.GONE
        flag 10 (0x400L): androidx.databinding.ViewDataBinding.safeUnbox(vm.user.isAuth.get()) ? View.VISIBLE : View.GONE
    flag mapping end*/
}
