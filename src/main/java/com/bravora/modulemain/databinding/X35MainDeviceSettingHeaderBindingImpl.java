/*
 * Binds one device-info object to the device-setting header, where five text views show its name,
 * ID, version, base-info and status text. setInfo and onFieldChange both set the info bit in
 * mDirtyFlags and ask for a rebind. executeBindings later takes and clears the flags under the
 * same lock and rewrites the texts. The constructor ends with invalidateAll, so the first pass
 * fills every text view even if no info is ever set.
 */
package com.bravora.modulemain.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.bravora.modulemain.BR;
import com.bravora.modulemain.R;
import com.bravora.modulemain.x350.bean.X35DevSettingHeaderInfo;

/**
 * The binding of layout x35_main_device_setting_header as the data-binding compiler writes it: finds its views, keeps
 * the variables and pushes them into the views when they change.
 */
public class X35MainDeviceSettingHeaderBindingImpl extends X35MainDeviceSettingHeaderBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Each layout id is mapped to its slot in the array that mapBindings fills. Slot 0 is the
        // root, so these run from 1 to 6 and must match the casts in the private constructor.
        sViewsWithIds.put(R.id.setting_header_device_iv, 1);
        sViewsWithIds.put(R.id.setting_header_name_tv, 2);
        sViewsWithIds.put(R.id.setting_header_id_tv, 3);
        sViewsWithIds.put(R.id.setting_header_version_tv, 4);
        sViewsWithIds.put(R.id.setting_header_base_info_tv, 5);
        sViewsWithIds.put(R.id.setting_header_status_tv, 6);
    }

    @NonNull
    private final LinearLayout mboundView0;

    public X35MainDeviceSettingHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private X35MainDeviceSettingHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot is reserved, and setInfo uses it to observe the info object. The
        // six views are cast from their slots, so a layout whose view types differ fails here with
        // ClassCastException.
        super(bindingComponent, root, 1
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[5]
                , (TextView) bindings[6]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's tag is cleared once mapping has read it, and setRootTag then stores this
        // binding on the root so it can be looked up from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flags are assigned rather than or-ed, because 0x2 is the bit that covers every
            // view and any pending info bit is folded into it.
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
        if (BR.info == variableId) {
            setInfo((X35DevSettingHeaderInfo) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setInfo(@Nullable X35DevSettingHeaderInfo info) {
        // Slot 0 moves observation to the new info, so later changes it reports come back through
        // onFieldChange; a null info only drops the old registration.
        updateRegistration(0, info);
        this.mInfo = info;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.info);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        X35DevSettingHeaderInfo info = mInfo;
        // 0x3 joins the info bit and the invalidate bit. For example, after setInfo the flags are
        // 0x1, 0x1 & 0x3 is non-zero, and all five texts are rewritten; a null info clears them.
        if ((dirtyFlags & 0x3L) != 0) {
            this.deviceNameTv.setText(info == null ? null : info.getDeviceName());
            this.deviceIdTv.setText(info == null ? null : info.getDeviceIDText());
            this.deviceVersionTv.setText(info == null ? null : info.getDeviceVersionText());
            this.deviceBaseInfoTv.setText(info == null ? null : info.getDeviceBaseInfoText());
            this.deviceStatusTv.setText(info == null ? null : info.getDeviceStatusText());
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): info
        flag 1 (0x2L): null
    flag mapping end*/
}
