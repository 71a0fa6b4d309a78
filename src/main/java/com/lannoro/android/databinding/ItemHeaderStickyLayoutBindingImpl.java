/*
 * Shows the first character of a media item's title in a single TextView that is also the layout's
 * root. setItem stores the item and sets dirty bit 0x1, and invalidateAll sets bit 0x2; both
 * request a rebind. executeBindings later takes and clears those bits under the object lock and
 * pushes the derived text to the view. No observable fields are watched, so the text changes only
 * when a new item is set or the whole binding is invalidated.
 */
package com.lannoro.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemHeaderStickyLayoutBindingImpl extends ItemHeaderStickyLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.TextView mboundView0;

    public ItemHeaderStickyLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Only one view is mapped: the root TextView lands at index 0 of the returned array,
        // because there are no included layouts and no views found by id alone.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ItemHeaderStickyLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable object is ever registered, which matches
        // onFieldChange returning false.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.TextView) bindings[0];
        // Clears the tag the mapping step used to locate this view.
        this.mboundView0.setTag(null);

        setRootTag(root);
        // Schedules the first pass, so the view is filled even if setItem is never called; the
        // item is then null and the text is set to null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 falls inside the 0x3 mask tested in executeBindings, so a full
                // invalidate redraws the text.
                mDirtyFlags = 0x2L;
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
        // Id 1 is the only variable this layout accepts; any other id returns false, so the caller
        // can tell the variable is not part of this layout.
        if (1 == variableId) {
            setItem((com.lannoro.android.mediaclient.AppMediaItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.lannoro.android.mediaclient.AppMediaItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flags inside the lock means an item set after this snapshot marks the
            // flags again and gets its own pass instead of being lost.
            mDirtyFlags = 0;
        }
        com.lannoro.android.mediaclient.AppMediaItem item = mItem;
        java.lang.String itemTitleToStringSubstring01 = null;
        java.lang.CharSequence itemTitle = null;
        java.lang.String itemTitleToString = null;

        if ((dirtyFlags & 0x3L) != 0) {



                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                }


                if (itemTitle != null) {
                    // read item.title.toString()
                    itemTitleToString = itemTitle.toString();
                }

                // Example: a title of "Rock" yields "R"; a null item, a null title or an empty
                // title leaves the value null, which clears the view's text.
                if (itemTitleToString != null && !itemTitleToString.isEmpty()) {
                    // read item.title.toString().substring(0, 1)
                    itemTitleToStringSubstring01 = itemTitleToString.substring(0, 1);
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView0, itemTitleToStringSubstring01);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
