/*
 * Holds the data shown in a device settings header: image source and fallback drawables, name, ID,
 * version, model, status text, edit and checkbox flags, and a choice of network type. Each setter
 * stores its value and then calls notifyPropertyChanged with the matching BR id, and each
 * @Bindable getter lets bound views read the new value. The three network-type setters keep at
 * most one of 4G, auto and Wi-Fi switched on by turning the other two off whenever one is set
 * true.
 */
package com.bravora.modulemain.x350.bean;

import android.graphics.drawable.Drawable;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.library.baseAdapters.BR;

public class X35DevSettingHeaderInfo extends BaseObservable {

    /**
     * Only stored and handed to bindings; nothing in the class loads the image or picks between
     * these drawables.
     */
    private String deviceImgUrl;
    private Drawable errorDrawable;
    private Drawable placeDrawable;

    private boolean showCheckBox;
    private boolean canEdit;

    private String deviceName;
    private boolean hasNewVersion;
    private String deviceBaseInfoText;
    private String deviceIDText;
    private String deviceVersionText;

    private boolean showDevModel;//是否显示设备型号
    private String devModelText;//设备型号信息

    private boolean showStatus;
    private String deviceStatusTitle;
    private String deviceStatusText;

    private boolean supportSwitchNetworkType;

    /**
     * At most one of these three flags is true after any setter call; turning one off changes
     * nothing else, so all three may be false.
     */
    private boolean networkType4G;
    private String networkType4GTag;
    private boolean networkTypeAuto;
    private String networkTypeAutoTag;
    private boolean networkTypeWiFi;
    private String networkTypeWifiTag;
    private CharSequence networkRemind;

    public void setDevModelText(String devModelText) {
        this.devModelText = devModelText;
        notifyPropertyChanged(BR.devModelText);
    }

    /**
     * Boolean getters use the get prefix, giving binding names such as showStatus.
     */
    @Bindable
    public boolean getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
        notifyPropertyChanged(BR.showStatus);
    }

    @Bindable
    public boolean getSupportSwitchNetworkType() {
        return supportSwitchNetworkType;
    }

    public void setSupportSwitchNetworkType(boolean supportSwitchNetworkType) {
        this.supportSwitchNetworkType = supportSwitchNetworkType;
        notifyPropertyChanged(BR.supportSwitchNetworkType);
    }

    public void setDeviceBaseInfoText(String deviceBaseInfoText) {
        this.deviceBaseInfoText = deviceBaseInfoText;
        notifyPropertyChanged(BR.deviceBaseInfoText);
    }

    public void setDeviceIDText(String deviceIDText) {
        this.deviceIDText = deviceIDText;
        notifyPropertyChanged(BR.deviceIDText);
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        notifyPropertyChanged(BR.deviceName);
    }

    public void setDeviceVersionText(String deviceVersionText) {
        this.deviceVersionText = deviceVersionText;
        notifyPropertyChanged(BR.deviceVersionText);
    }

    public void setDeviceImgUrl(String deviceImgUrl) {
        this.deviceImgUrl = deviceImgUrl;
        notifyPropertyChanged(BR.deviceImgUrl);
    }

    public void setDeviceStatusText(String deviceStatusText) {
        this.deviceStatusText = deviceStatusText;
        notifyPropertyChanged(BR.deviceStatusText);
    }

    public void setDeviceStatusTitle(String deviceStatusTitle) {
        this.deviceStatusTitle = deviceStatusTitle;
        notifyPropertyChanged(BR.deviceStatusTitle);
    }

    /**
     * CharSequence, so styled text can be passed through unchanged.
     */
    public void setNetworkRemind(CharSequence networkRemind) {
        this.networkRemind = networkRemind;
        notifyPropertyChanged(BR.networkRemind);
    }

    public void setNetworkType4GTag(String tag4G) {
        this.networkType4GTag = tag4G;
        notifyPropertyChanged(BR.networkType4GTag);
    }

    public void setNetworkTypeAutoTag(String tagAuto) {
        this.networkTypeAutoTag = tagAuto;
        notifyPropertyChanged(BR.networkTypeAutoTag);
    }

    public void setNetworkTypeWifiTag(String tagWiFi) {
        this.networkTypeWifiTag = tagWiFi;
        notifyPropertyChanged(BR.networkTypeWifiTag);
    }

    @Bindable
    public String getDevModelText() {
        return devModelText;
    }

    @Bindable
    public String getDeviceBaseInfoText() {
        return deviceBaseInfoText;
    }

    @Bindable
    public String getDeviceIDText() {
        return deviceIDText;
    }

    @Bindable
    public String getDeviceImgUrl() {
        return deviceImgUrl;
    }

    @Bindable
    public String getDeviceName() {
        return deviceName;
    }

    @Bindable
    public String getDeviceStatusText() {
        return deviceStatusText;
    }

    @Bindable
    public String getDeviceStatusTitle() {
        return deviceStatusTitle;
    }

    @Bindable
    public String getDeviceVersionText() {
        return deviceVersionText;
    }

    @Bindable
    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    @Bindable
    public CharSequence getNetworkRemind() {
        return networkRemind;
    }

    @Bindable
    public String getNetworkType4GTag() {
        return networkType4GTag;
    }

    @Bindable
    public String getNetworkTypeAutoTag() {
        return networkTypeAutoTag;
    }

    @Bindable
    public String getNetworkTypeWifiTag() {
        return networkTypeWifiTag;
    }

    @Bindable
    public Drawable getPlaceDrawable() {
        return placeDrawable;
    }

    /**
     * Only stores and notifies; no image is loaded here.
     */
    public void setErrorDrawable(Drawable errorUrl) {
        this.errorDrawable = errorUrl;
        notifyPropertyChanged(BR.errorDrawable);
    }

    public void setPlaceDrawable(Drawable placeDrawable) {
        this.placeDrawable = placeDrawable;
        notifyPropertyChanged(BR.placeDrawable);
    }

    /**
     * Stored and exposed only; no other property here depends on it.
     */
    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
        notifyPropertyChanged(BR.canEdit);
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
        notifyPropertyChanged(BR.hasNewVersion);
    }

    /**
     * Setting true calls the other two setters with false, which cascade no further, so the
     * recursion stops; 4G on while Wi-Fi was on notifies 4G, then auto, then Wi-Fi.
     */
    public void setNetworkType4G(boolean networkType4G) {
        this.networkType4G = networkType4G;
        notifyPropertyChanged(BR.networkType4G);

        //开启4g需要关闭自动和wifi
        if(networkType4G) {
            setNetworkTypeAuto(false);
            setNetworkTypeWiFi(false);
        }
    }

    /**
     * Same rule as the 4G setter: true clears 4G and Wi-Fi; false clears only this flag.
     */
    public void setNetworkTypeAuto(boolean networkTypeAuto) {
        this.networkTypeAuto = networkTypeAuto;
        notifyPropertyChanged(BR.networkTypeAuto);

        //开启自动需要关闭4g和wifi
        if(networkTypeAuto) {
            setNetworkType4G(false);
            setNetworkTypeWiFi(false);
        }
    }

    /**
     * Same rule again: true clears auto and 4G; each cleared flag sends its own change
     * notification.
     */
    public void setNetworkTypeWiFi(boolean networkTypeWiFi) {
        this.networkTypeWiFi = networkTypeWiFi;
        notifyPropertyChanged(BR.networkTypeWiFi);

        //开启wifi需要关闭自动和4g
        if(networkTypeWiFi) {
            setNetworkTypeAuto(false);
            setNetworkType4G(false);
        }
    }

    /**
     * Stored and exposed only; nothing here ties it to the edit flag.
     */
    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
        notifyPropertyChanged(BR.showCheckBox);
    }

    public void setShowDevModel(boolean showDevModel) {
        this.showDevModel = showDevModel;
        notifyPropertyChanged(BR.showDevModel);
    }

    @Bindable
    public boolean getCanEdit() {
        return this.canEdit;
    }

    @Bindable
    public boolean getHasNewVersion() {
        return this.hasNewVersion;
    }

    @Bindable
    public boolean getNetworkType4G() {
        return networkType4G;
    }

    @Bindable
    public boolean getNetworkTypeAuto() {
        return networkTypeAuto;
    }

    @Bindable
    public boolean getNetworkTypeWiFi() {
        return networkTypeWiFi;
    }

    @Bindable
    public boolean getShowCheckBox() {
        return this.showCheckBox;
    }

    @Bindable
    public boolean getShowDevModel() {
        return this.showDevModel;
    }
}
