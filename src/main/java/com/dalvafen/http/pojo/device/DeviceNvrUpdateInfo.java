package com.dalvafen.http.pojo.device;

/**
 * An NVR whose firmware state is being followed: its id, its name and the last state known
 * (-1 until the device has told).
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
