package com.dalvafen.device.pojo;

/**
 * An NVR's JSON answer to the LAN search (port 9013): its ESee id, device id, kind and channel count.
 */
public class NVRResponseInfo {
    private String eseeId;
    private String deviceId;
    private String deviceType;
    private int channelCount;

    public String getEseeId() {
        return eseeId;
    }

    public void setEseeId(String eseeId) {
        this.eseeId = eseeId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }
}
