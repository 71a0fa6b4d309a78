/*
 * Drives the login layout from a LoginVM through dirty flags. setVm, a change of the observed
 * vm.authProcessing and invalidateAll each set a bit in mDirtyFlags and ask for a rebind.
 * executeBindings later takes and clears those bits under the lock and redoes only the work they
 * cover. Clicks on the skip button go through mCallback1 into _internalCallbackOnClick, which
 * reads mVm at click time, so replacing the view model needs no new listener.
 */
package com.lannoro.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lannoro.android.R;

/**
 * Shows a progress bar while vm.authProcessing is set; the skip button calls vm.skip.
 */
public class ActivityLoginBindingImpl extends ActivityLoginBinding implements com.lannoro.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 3 and 4 hold the video and the Facebook button, which have ids but no
        // expressions.
        sIncludes = null;
        // The bindings array has five slots; the constructor reads slots 0 to 2 back as the root
        // FrameLayout, the skip Button and the ProgressBar.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.videoView, 3);
        sViewsWithIds.put(R.id.buttonFBLogin, 4);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.Button mboundView1;
    @NonNull
    private final android.widget.ProgressBar mboundView2;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ActivityLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field, vm.authProcessing, under local id 0.
        super(bindingComponent, root, 1
            , (com.facebook.login.widget.LoginButton) bindings[4]
            , (com.yqritc.scalablevideoview.ScalableVideoView) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // The binding-time tags on these views are cleared once they have been captured.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.Button) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ProgressBar) bindings[2];
        this.mboundView2.setTag(null);

        setRootTag(root);
        // listeners
        mCallback1 = new com.lannoro.android.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the all-ones starting value with 0x4 alone, which already makes
                // executeBindings recompute the visibility and attach the click listener.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        // Variable id 2 is vm; other ids return false.
        if (2 == variableId) {
            setVm((com.lannoro.android.ui.login.LoginVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.lannoro.android.ui.login.LoginVM Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Flag 0x2 marks vm itself; notifyPropertyChanged(2) reports BR.vm as changed to this
            // binding's observers.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the registration made by updateRegistration(0, ...) in executeBindings;
        // a change of that ObservableBoolean arrives with fieldId 0.
        switch (localFieldId) {
            case 0 :
                return onChangeVmAuthProcessing((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmAuthProcessing(androidx.databinding.ObservableBoolean VmAuthProcessing, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        // Returning false for any other fieldId tells the base class that no rebind is needed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the flags and zeroing them under one lock means a change that lands during
            // this pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lannoro.android.ui.login.LoginVM vm = mVm;
        int vmAuthProcessingViewVISIBLEViewGONE = 0;
        boolean vmAuthProcessingGet = false;
        androidx.databinding.ObservableBoolean vmAuthProcessing = null;

        // 0x7 covers the field (0x1), vm (0x2) and full invalidation (0x4).
        if ((dirtyFlags & 0x7L) != 0) {



                if (vm != null) {
                    // read vm.authProcessing
                    vmAuthProcessing = vm.getAuthProcessing();
                }
                // Moves the field listener to the current vm's ObservableBoolean; when vm or its
                // field is null there is nothing left to follow.
                updateRegistration(0, vmAuthProcessing);


                if (vmAuthProcessing != null) {
                    // read vm.authProcessing.get()
                    vmAuthProcessingGet = vmAuthProcessing.get();
                }
            if((dirtyFlags & 0x7L) != 0) {
                if(vmAuthProcessingGet) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read vm.authProcessing.get() ? View.VISIBLE : View.GONE
                vmAuthProcessingViewVISIBLEViewGONE = ((vmAuthProcessingGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView1.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // For example, a null vm or a false authProcessing gives View.GONE, so the bar takes
            // no space; true gives View.VISIBLE.
            this.mboundView2.setVisibility(vmAuthProcessingViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.lannoro.android.ui.login.LoginVM vm = mVm;
        // A click before setVm, or after setVm(null), is ignored.
        boolean vmNotNull = vm != null;
        if (vmNotNull) {
            vm.skip();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.authProcessing
        flag 1 (0x2L): vm
        flag 2 (0x4L): null
        flag 3 (0x8L): vm.authProcessing.get() ? View.VISIBLE : View.GONE
        flag 4 (0x10L): vm.authProcessing.get() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
