package com.app.jagles.pojo;

import java.io.Serializable;

/**
 * A device as the older screens hand it to each other in a bundle: the key it is connected under
 * and its name, which together name its folder of backed-up videos.
 */
public class DeviceInfo implements Serializable {

    private String deviceConnectKey;
    private String deviceName;

    public String getDeviceConnectKey() {
        return deviceConnectKey;
    }

    public void setDeviceConnectKey(String deviceConnectKey) {
        this.deviceConnectKey = deviceConnectKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
