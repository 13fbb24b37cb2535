/*
 * Declares the device-header views, an image and five texts, plus one bound value, the header
 * info. An implementation of setInfo stores that value, and getInfo returns mInfo, which is null
 * until a value is set.
 */
package com.bravora.modulemain.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.bravora.modulemain.x350.bean.X35DevSettingHeaderInfo;

/**
 * Binding of layout x35_main_device_setting_header: the head of a device's setting list: picture, name, ID, version,
 * base info (model, signal or battery) and state.
 */
public abstract class X35MainDeviceSettingHeaderBinding extends ViewDataBinding {

    @NonNull
    public final ImageView deviceIv;

    @NonNull
    public final TextView deviceNameTv;

    @NonNull
    public final TextView deviceIdTv;

    @NonNull
    public final TextView deviceVersionTv;

    @NonNull
    public final TextView deviceBaseInfoTv;

    @NonNull
    public final TextView deviceStatusTv;

    /**
     * Null until a subclass stores a value, and the getter returns it unchanged.
     */
    @Bindable
    protected X35DevSettingHeaderInfo mInfo;

    /**
     * The views are stored once and never change, and only mInfo varies over the binding's life.
     */
    protected X35MainDeviceSettingHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView deviceIv, TextView deviceNameTv, TextView deviceIdTv, TextView deviceVersionTv, TextView deviceBaseInfoTv, TextView deviceStatusTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.deviceIv = deviceIv;
        this.deviceNameTv = deviceNameTv;
        this.deviceIdTv = deviceIdTv;
        this.deviceVersionTv = deviceVersionTv;
        this.deviceBaseInfoTv = deviceBaseInfoTv;
        this.deviceStatusTv = deviceStatusTv;
    }

    /**
     * Implemented by the subclass. The annotation allows null, so a caller may clear the header
     * info.
     */
    public abstract void setInfo(@Nullable X35DevSettingHeaderInfo info);

    @Nullable
    public X35DevSettingHeaderInfo getInfo() {
        return mInfo;
    }
}
