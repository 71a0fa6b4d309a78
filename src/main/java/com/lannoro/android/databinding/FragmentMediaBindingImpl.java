package com.lannoro.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Hands vm.mediaItems to the list's adapter through the "items" adapter, shows the refresh
 * spinner while vm.isLoading is set, and routes a pull to refresh into vm.refresh.
 */
public class FragmentMediaBindingImpl extends FragmentMediaBinding implements com.lannoro.android.generated.callback.OnRefreshListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    // listeners
    @Nullable
    private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener mCallback2;

    public FragmentMediaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentMediaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed fields: vm.isLoading (local id 0) and vm.mediaItems (local id 1).
        super(bindingComponent, root, 2
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            );
        this.rv.setTag(null);
        this.srl.setTag(null);

        setRootTag(root);
        // listeners
        mCallback2 = new com.lannoro.android.generated.callback.OnRefreshListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
            setVm((com.lannoro.android.ui.fragment.MediaBrowseFragmentVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.lannoro.android.ui.fragment.MediaBrowseFragmentVM Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmIsLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeVmMediaItems((androidx.databinding.ObservableArrayList<com.lannoro.android.mediaclient.AppMediaItem>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmIsLoading(androidx.databinding.ObservableBoolean VmIsLoading, int fieldId) {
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
    private boolean onChangeVmMediaItems(androidx.databinding.ObservableArrayList<com.lannoro.android.mediaclient.AppMediaItem> VmMediaItems, int fieldId) {
        // Any change of the list (set, insert, remove, move) arrives as fieldId 0.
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lannoro.android.ui.fragment.MediaBrowseFragmentVM vm = mVm;
        boolean vmIsLoadingGet = false;
        androidx.databinding.ObservableBoolean vmIsLoading = null;
        androidx.databinding.ObservableArrayList<com.lannoro.android.mediaclient.AppMediaItem> vmMediaItems = null;

        // 0xf covers flags 0 to 3: the two fields, vm and full invalidation.
        if ((dirtyFlags & 0xfL) != 0) {


                // 0xd = isLoading (0x1) | vm (0x4) | invalidate (0x8).
                if ((dirtyFlags & 0xdL) != 0) {

                        if (vm != null) {
                            // read vm.isLoading
                            vmIsLoading = vm.isLoading();
                        }
                        updateRegistration(0, vmIsLoading);


                        if (vmIsLoading != null) {
                            // read vm.isLoading.get()
                            vmIsLoadingGet = vmIsLoading.get();
                        }
                }
                // 0xe = mediaItems (0x2) | vm (0x4) | invalidate (0x8).
                if ((dirtyFlags & 0xeL) != 0) {

                        if (vm != null) {
                            // read vm.mediaItems
                            vmMediaItems = vm.getMediaItems();
                        }
                        updateRegistration(1, vmMediaItems);
                }
        }
        // batch finished
        if ((dirtyFlags & 0xeL) != 0) {

            com.lannoro.android.ui.BindingHelperKt.setItems(this.rv, vmMediaItems);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.srl.setRefreshing(vmIsLoadingGet);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            this.srl.setOnRefreshListener(mCallback2);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnRefresh(int sourceId ) {
        // localize variables for thread safety
        com.lannoro.android.ui.fragment.MediaBrowseFragmentVM vm = mVm;
        boolean vmNotNull = vm != null;
        if (vmNotNull) {
            vm.refresh();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.isLoading
        flag 1 (0x2L): vm.mediaItems
        flag 2 (0x4L): vm
        flag 3 (0x8L): null
    flag mapping end*/
}
