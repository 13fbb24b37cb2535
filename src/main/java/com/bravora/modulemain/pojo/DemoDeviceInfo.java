package com.bravora.modulemain.pojo;

/**
 * One demo device of the demo centre: its id to connect with, the verify key, its name and type
 * (as the server sends it, a number in text), the channel to show, and the thumbnail saved for it.
 */
public class DemoDeviceInfo {

    private String deviceEseeId;
    private String verify;
    private String deviceName;
    private String deviceType;
    private int channelId;
    private String thumbPath;

    public String getDeviceEseeId() {
        return deviceEseeId;
    }

    public void setDeviceEseeId(String deviceEseeId) {
        this.deviceEseeId = deviceEseeId;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
