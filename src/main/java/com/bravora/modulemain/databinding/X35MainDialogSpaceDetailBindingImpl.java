/*
 * Finds the root and four text views of the space sheet and keeps an X35BaseSettingVM.
 * setViewModel stores the model, sets bit 0x1 under the lock, notifies observers and requests a
 * rebind; invalidateAll sets bit 0x2 instead. executeBindings takes and clears those bits, and it
 * writes to none of the four views.
 */
package com.bravora.modulemain.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.bravora.modulemain.BR;
import com.bravora.modulemain.R;
import com.bravora.modulemain.x350.model.X35BaseSettingVM;

/**
 * The binding of layout x35_main_dialog_space_detail as the data-binding compiler writes it: finds its views, keeps
 * the variables and pushes them into the views when they change.
 */
public class X35MainDialogSpaceDetailBindingImpl extends X35MainDialogSpaceDetailBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps the ids to slots 1 to 4 in the order the super constructor expects: percent, size,
        // close, format.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.space_detail_percent_tv, 1);
        sViewsWithIds.put(R.id.space_detail_size_tv, 2);
        sViewsWithIds.put(R.id.space_detail_close_btn, 3);
        sViewsWithIds.put(R.id.space_detail_format_btn, 4);
    }

    @NonNull
    private final LinearLayout mboundView0;

    public X35MainDialogSpaceDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus the four mapped views, with nothing included from other
        // layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private X35MainDialogSpaceDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[4]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves only the 0x2 bit set, replacing the all-ones start value, so a rebind is pending
        // from the outset.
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
        // BR.viewModel is the only id accepted. The value is cast to X35BaseSettingVM, and a null
        // value passes the cast.
        if (BR.viewModel == variableId) {
            setViewModel((X35BaseSettingVM) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable X35BaseSettingVM viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners registered on this binding that the viewModel property changed.
        notifyPropertyChanged(BR.viewModel);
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
            // Snapshots and resets the flags under the lock, so hasPendingBindings turns false
            // once this pass starts.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        X35BaseSettingVM viewModel = mViewModel;
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
