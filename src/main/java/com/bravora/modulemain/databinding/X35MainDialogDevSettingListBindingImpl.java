/*
 * Finds the sheet's root and four id'd views in an inflated layout, keeps a SettingItemVM and
 * copies the item's title into the title view. Setters and invalidateAll set bits in mDirtyFlags
 * under the object lock and then ask for a rebind. executeBindings later takes and clears those
 * bits and writes only where a matching bit is set. Of all the views, only the title is written
 * here.
 */
package com.bravora.modulemain.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import com.bravora.modulemain.BR;
import com.bravora.modulemain.R;
import com.bravora.modulemain.x350.model.SettingItemVM;

/**
 * The binding of layout x35_main_dialog_dev_setting_list as the data-binding compiler writes it: finds its views, keeps
 * the variables and pushes them into the views when they change.
 */
public class X35MainDialogDevSettingListBindingImpl extends X35MainDialogDevSettingListBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array. Slot 0 is the root, so the ids take
        // slots 1 to 4, in the order the super constructor casts them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dev_setting_list_title_tv, 1);
        sViewsWithIds.put(R.id.dev_setting_list_rv, 2);
        sViewsWithIds.put(R.id.dev_setting_list_negative_btn, 3);
        sViewsWithIds.put(R.id.dev_setting_list_positive_btn, 4);
    }

    @NonNull
    private final LinearLayout mboundView0;

    public X35MainDialogDevSettingListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus the four mapped views, with no included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private X35MainDialogDevSettingListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (RecyclerView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[4]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first rebind pass sets the title.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.data is accepted. Any other id returns false, which tells the caller this layout
        // lacks that variable.
        if (BR.data == variableId) {
            setData((SettingItemVM) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setData(@Nullable SettingItemVM data) {
        this.mData = data;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshots and clears the flags under the lock, so a setter that runs during this
            // pass keeps its bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SettingItemVM data = mData;
        // The mask 0x3 covers the data bit 0x1 and the invalidate-all bit 0x2. After setData, 0x1
        // & 0x3 = 0x1, so the title is rewritten; a null item sets the text to null.
        if ((dirtyFlags & 0x3L) != 0) {
            this.titleTv.setText(data == null ? null : data.title.get());
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
