package com.bravora.commonutils.pojo;

import com.app.jagles.pojo.DeviceInfo;

import java.io.Serializable;

/**
 * One channel (camera) of a device as the older screens hand it on: its device, its channel
 * number and, for a camera reached through a port of its own, that port.
 */
public class CameraInfo implements Serializable {

    private DeviceInfo parent;
    private int channel;
    private String port;

    public DeviceInfo getParent() {
        return parent;
    }

    public void setParent(DeviceInfo parent) {
        this.parent = parent;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    /** The key the camera's device is connected under. */
    public String getConnectKey() {
        return parent.getDeviceConnectKey();
    }

    public DeviceInfo.BaseDeviceType getBaseDeviceType() {
        return parent.getBaseDeviceType();
    }
}
