/*
 * Fills the linkage check binding from the inflated layout. A static table maps eight view ids to
 * slots, mapBindings collects the views into an array, and the constructor hands them to the base
 * class. Setting the click listener marks a dirty flag and requests a rebind; executeBindings then
 * puts that listener on all four direction buttons at once.
 */
package com.bravora.modulemain.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.app.jagles.view.GLTextureView;
import com.app.jagles.view.JAGLSurfaceView;
import com.bravora.modulemain.BR;
import com.bravora.modulemain.R;

/**
 * The binding of layout x35_main_activity_setting_linkage_check as the data-binding compiler writes it: finds its views, keeps
 * the variables and pushes them into the views when they change.
 */
public class X35MainActivitySettingLinkageCheckBindingImpl extends X35MainActivitySettingLinkageCheckBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the array that mapBindings returns; slot 0 is the root,
        // so ids start at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linkage_surface_layout, 1);
        sViewsWithIds.put(R.id.linkage_surface_view, 2);
        sViewsWithIds.put(R.id.linkage_texture_layout, 3);
        sViewsWithIds.put(R.id.linkage_texture_view, 4);
        sViewsWithIds.put(R.id.up, 5);
        sViewsWithIds.put(R.id.down, 6);
        sViewsWithIds.put(R.id.left, 7);
        sViewsWithIds.put(R.id.right, 8);
    }

    @NonNull
    private final LinearLayout mboundView0;

    public X35MainActivitySettingLinkageCheckBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the root plus the eight ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private X35MainActivitySettingLinkageCheckBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields. The casts follow the table's slots, so a layout view
        // of another type would throw ClassCastException here.
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[1]
                , (JAGLSurfaceView) bindings[2]
                , (FrameLayout) bindings[3]
                , (GLTextureView) bindings[4]
                , (ImageView) bindings[5]
                , (ImageView) bindings[6]
                , (ImageView) bindings[7]
                , (ImageView) bindings[8]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 marks a full rebind. It lies within the 0x3 mask that executeBindings checks, so
            // a full invalidate also reapplies the listener.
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
        // Only BR.clickListener is known; any other id returns false and changes nothing.
        if (BR.clickListener == variableId) {
            setClickListener((OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setClickListener(@Nullable OnClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized (this) {
            // Flag 0x1 marks the listener as changed.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding's clickListener property; the views are updated
        // later, on the next rebind.
        notifyPropertyChanged(BR.clickListener);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after setClickListener the flags are 0x1, and 0x1 & 0x3 is nonzero, so all four
        // buttons get the same listener. A null listener removes their handlers.
        OnClickListener clickListener = mClickListener;
        if ((dirtyFlags & 0x3L) != 0) {
            this.upButton.setOnClickListener(clickListener);
            this.downButton.setOnClickListener(clickListener);
            this.leftButton.setOnClickListener(clickListener);
            this.rightButton.setOnClickListener(clickListener);
        }
    }

    /**
     * All bits set keeps a rebind pending until the first pass; the constructor's invalidateAll
     * then sets exactly 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clickListener
        flag 1 (0x2L): null
    flag mapping end*/
}
