/*
 * Builds the privacy-area binding by walking the inflated tree once, placing the root and four
 * id-tagged views into an array, and passing them up as typed fields. The layout has no variables,
 * so setVariable declines every id and onFieldChange ignores every change. executeBindings only
 * clears the dirty flags that invalidateAll sets, and those flags let hasPendingBindings report an
 * outstanding rebind.
 */
package com.bravora.modulemain.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import com.app.jagles.view.JAGLSurfaceView;
import com.bravora.modulemain.R;

/**
 * The binding of layout x35_main_activity_setting_privacy_area as the data-binding compiler writes it: finds its views, keeps
 * the variables and pushes them into the views when they change.
 */
public class X35MainActivitySettingPrivacyAreaBindingImpl extends X35MainActivitySettingPrivacyAreaBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Each entry maps a view id to its slot in the bindings array. Slot 0 is kept for the
        // root, so these four views take slots 1 to 4.
        sViewsWithIds.put(R.id.privacy_area_surface_view, 1);
        sViewsWithIds.put(R.id.privacy_area_container, 2);
        sViewsWithIds.put(R.id.privacy_area_rv, 3);
        sViewsWithIds.put(R.id.privacy_area_tip_tv, 4);
    }

    @NonNull
    private final LinearLayout mboundView0;

    public X35MainActivitySettingPrivacyAreaBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots hold the root plus the four ids above, and mapBindings returns that array for
        // the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private X35MainActivitySettingPrivacyAreaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (JAGLSurfaceView) bindings[1]
                , (FrameLayout) bindings[2]
                , (RecyclerView) bindings[3]
                , (TextView) bindings[4]);
        // The root's tag is cleared and the root is then tagged with this binding, so the binding
        // can be found from the view later.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Field initializers run after super returns, so mDirtyFlags is all ones here.
        // invalidateAll replaces it with the single 0x1 flag before the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        variableSet = false;
        return variableSet;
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
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
