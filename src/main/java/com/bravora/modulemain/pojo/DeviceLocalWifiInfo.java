package com.bravora.modulemain.pojo;

import com.dalvafen.device.pojo.APHotShotInfo;

/**
 * A Wi-Fi network offered to a camera on its Wi-Fi page: the network, and the camera it goes to
 * (its device id and the version of its Wi-Fi protocol); whether the list shows its signal.
 */
public class DeviceLocalWifiInfo extends APHotShotInfo {

    private String deviceId;
    private float version;
    private boolean showRssi = true;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public float getVersion() {
        return version;
    }

    public void setVersion(float version) {
        this.version = version;
    }

    public boolean isShowRssi() {
        return showRssi;
    }

    public void setShowRssi(boolean showRssi) {
        this.showRssi = showRssi;
    }
}
