package com.dalvafen.http.pojo.device;

/**
 * One NVR in the firmware-update check of the device list: its id, name and update status (-1
 * not yet checked).
 */
public class DeviceNvrUpdateInfo {

    private String deviceId;
    private String deviceName;
    private int status;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
