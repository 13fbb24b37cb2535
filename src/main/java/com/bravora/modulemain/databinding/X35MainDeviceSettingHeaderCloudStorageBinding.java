/*
 * Declares the views and variables of the cloud-storage header card, while the subclass that
 * implements the abstract setters writes values into the views. Each @Bindable field holds the
 * last value a setter stored, and its getter returns that field directly. A getter therefore
 * reflects a new value before the views have been updated. The constructor only stores the view
 * references it is handed and passes the local field count on to the base binding.
 */
package com.bravora.modulemain.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout x35_main_device_setting_header_cloud_storage: the cloud-storage card of the storage screen: device, service, expiry and the manage/download entries.
 */
public abstract class X35MainDeviceSettingHeaderCloudStorageBinding extends ViewDataBinding {

    @NonNull
    public final ImageView deviceIv;

    @NonNull
    public final TextView deviceNameTv;

    @NonNull
    public final TextView deviceIdTv;

    @NonNull
    public final TextView serviceNameTv;

    @NonNull
    public final TextView serviceDetailTv;

    @NonNull
    public final TextView expireTv;

    /**
     * Receives mActionText as its text when the bindings run.
     */
    @NonNull
    public final TextView cloudManageLayout;

    /**
     * Shown or hidden by mCloudOpened rather than given any text.
     */
    @NonNull
    public final TextView cloudDownloadLayout;

    @Bindable
    protected String mDeviceName;

    @Bindable
    protected String mDeviceId;

    @Bindable
    protected String mServiceName;

    @Bindable
    protected String mServiceDetail;

    @Bindable
    protected String mActionText;

    /**
     * Drives only the visibility of cloudDownloadLayout: true shows it, and false removes it from
     * the layout with GONE.
     */
    @Bindable
    protected boolean mCloudOpened;

    /**
     * _localFieldCount sizes the base class's table of observed fields, and the view arguments
     * arrive in layout order and are kept as final references.
     */
    protected X35MainDeviceSettingHeaderCloudStorageBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView deviceIv, TextView deviceNameTv, TextView deviceIdTv, TextView serviceNameTv, TextView serviceDetailTv, TextView expireTv, TextView cloudManageLayout, TextView cloudDownloadLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.deviceIv = deviceIv;
        this.deviceNameTv = deviceNameTv;
        this.deviceIdTv = deviceIdTv;
        this.serviceNameTv = serviceNameTv;
        this.serviceDetailTv = serviceDetailTv;
        this.expireTv = expireTv;
        this.cloudManageLayout = cloudManageLayout;
        this.cloudDownloadLayout = cloudDownloadLayout;
    }

    public abstract void setDeviceName(@Nullable String deviceName);

    @Nullable
    public String getDeviceName() {
        return mDeviceName;
    }

    public abstract void setDeviceId(@Nullable String deviceId);

    @Nullable
    public String getDeviceId() {
        return mDeviceId;
    }

    public abstract void setServiceName(@Nullable String serviceName);

    @Nullable
    public String getServiceName() {
        return mServiceName;
    }

    public abstract void setServiceDetail(@Nullable String serviceDetail);

    @Nullable
    public String getServiceDetail() {
        return mServiceDetail;
    }

    public abstract void setActionText(@Nullable String actionText);

    @Nullable
    public String getActionText() {
        return mActionText;
    }

    public abstract void setCloudOpened(@Nullable boolean cloudOpened);

    @Nullable
    public boolean getCloudOpened() {
        return mCloudOpened;
    }
}
