/*
 * Pushes six plain values into the cloud-storage header card: five strings become texts, and one
 * boolean decides whether the download entry is visible. Each setter stores its value, sets its
 * own bit in mDirtyFlags and requests a rebind. executeBindings then clears the flags and updates
 * only the views whose bit, or the invalidate bit 0x40, is set. Nothing is observed, so values
 * change only through the setters or setVariable.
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

/**
 * The binding of layout x35_main_device_setting_header_cloud_storage as the data-binding compiler writes it: finds its views, keeps
 * the variables and pushes them into the views when they change.
 */
public class X35MainDeviceSettingHeaderCloudStorageBindingImpl extends X35MainDeviceSettingHeaderCloudStorageBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 8 follow the root in slot 0. The count of 9 passed to mapBindings and the
        // casts in the private constructor both depend on this numbering.
        sViewsWithIds.put(R.id.cloud_header_device_iv, 1);
        sViewsWithIds.put(R.id.cloud_header_device_name_tv, 2);
        sViewsWithIds.put(R.id.cloud_header_device_id_tv, 3);
        sViewsWithIds.put(R.id.cloud_header_service_name_tv, 4);
        sViewsWithIds.put(R.id.cloud_header_service_detail_tv, 5);
        sViewsWithIds.put(R.id.cloud_header_expire_tv, 6);
        sViewsWithIds.put(R.id.cloud_header_manage_tv, 7);
        sViewsWithIds.put(R.id.cloud_header_download_tv, 8);
    }

    @NonNull
    private final LinearLayout mboundView0;

    public X35MainDeviceSettingHeaderCloudStorageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private X35MainDeviceSettingHeaderCloudStorageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are zero local field slots because none of the variables is an observable object,
        // which is also why onFieldChange never reports a change.
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[5]
                , (TextView) bindings[6]
                , (TextView) bindings[7]
                , (TextView) bindings[8]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is part of every mask in executeBindings, so this one assignment refreshes all
            // six bound views on the next pass.
            mDirtyFlags = 0x40L;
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
        if (BR.deviceName == variableId) {
            setDeviceName((String) variable);
        }
        else if (BR.deviceId == variableId) {
            setDeviceId((String) variable);
        }
        else if (BR.serviceName == variableId) {
            setServiceName((String) variable);
        }
        else if (BR.serviceDetail == variableId) {
            setServiceDetail((String) variable);
        }
        else if (BR.actionText == variableId) {
            setActionText((String) variable);
        }
        else if (BR.cloudOpened == variableId) {
            // A null is turned into false, which hides the download entry; any other value must be
            // a Boolean or the cast throws.
            setCloudOpened(variable == null ? false : (Boolean) variable);
        }
        else {
            // Unknown variable ids change nothing and return false.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDeviceName(@Nullable String deviceName) {
        this.mDeviceName = deviceName;
        // This lock pairs with the one in executeBindings, so a bit set from another thread is
        // either taken by the running pass or kept for the next one.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.deviceName);
        super.requestRebind();
    }

    @Override
    public void setDeviceId(@Nullable String deviceId) {
        this.mDeviceId = deviceId;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.deviceId);
        super.requestRebind();
    }

    @Override
    public void setServiceName(@Nullable String serviceName) {
        this.mServiceName = serviceName;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.serviceName);
        super.requestRebind();
    }

    @Override
    public void setServiceDetail(@Nullable String serviceDetail) {
        this.mServiceDetail = serviceDetail;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.serviceDetail);
        super.requestRebind();
    }

    @Override
    public void setActionText(@Nullable String actionText) {
        this.mActionText = actionText;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.actionText);
        super.requestRebind();
    }

    @Override
    public void setCloudOpened(@Nullable boolean cloudOpened) {
        this.mCloudOpened = cloudOpened;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.cloudOpened);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since with no observed slots there is no field change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local before the mask tests below use it.
        String deviceName = mDeviceName;
        String deviceId = mDeviceId;
        String serviceName = mServiceName;
        String serviceDetail = mServiceDetail;
        String actionText = mActionText;
        boolean cloudOpened = mCloudOpened;
        // Each mask is one variable's bit plus 0x40. For example, after only setServiceName the
        // flags are 0x4, so only the 0x44 test passes and just serviceNameTv is rewritten.
        if ((dirtyFlags & 0x41L) != 0) {
            this.deviceNameTv.setText(deviceName);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            this.deviceIdTv.setText(deviceId);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            this.serviceNameTv.setText(serviceName);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            this.serviceDetailTv.setText(serviceDetail);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            this.cloudManageLayout.setText(actionText);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // GONE is used rather than INVISIBLE, so a closed service leaves no space where the
            // download entry was.
            this.cloudDownloadLayout.setVisibility(cloudOpened ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll replaces the value with 0x40.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): deviceName
        flag 1 (0x2L): deviceId
        flag 2 (0x4L): serviceName
        flag 3 (0x8L): serviceDetail
        flag 4 (0x10L): actionText
        flag 5 (0x20L): cloudOpened
        flag 6 (0x40L): null
    flag mapping end*/
}
