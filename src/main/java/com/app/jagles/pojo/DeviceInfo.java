package com.app.jagles.pojo;

import java.io.Serializable;

/**
 * A device as the older screens hand it to each other in a bundle: the key it is connected under
 * and its name, which together name its folder of backed-up videos.
 */
public class DeviceInfo implements Serializable {

    /** What the device is: one camera, a gateway of cameras, or an NVR. */
    public enum BaseDeviceType {
        Single, Gateway, NVR
    }

    private String deviceConnectKey;
    private String deviceName;
    private String deviceEseeId;
    private String deviceUser;
    private String devicePwd;
    private boolean needPreConnect;
    private BaseDeviceType baseDeviceType = BaseDeviceType.Single;
    private int deviceID;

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

    public String getDeviceEseeId() {
        return deviceEseeId;
    }

    public void setDeviceEseeId(String deviceEseeId) {
        this.deviceEseeId = deviceEseeId;
    }

    public String getDeviceUser() {
        return deviceUser;
    }

    public void setDeviceUser(String deviceUser) {
        this.deviceUser = deviceUser;
    }

    public String getDevicePwd() {
        return devicePwd;
    }

    public void setDevicePwd(String devicePwd) {
        this.devicePwd = devicePwd;
    }

    /** Whether the device is reached only after a connection made ahead (its offline alert is held back). */
    public boolean isNeedPreConnect() {
        return needPreConnect;
    }

    public void setNeedPreConnect(boolean needPreConnect) {
        this.needPreConnect = needPreConnect;
    }

    public BaseDeviceType getBaseDeviceType() {
        return baseDeviceType;
    }

    public void setBaseDeviceType(BaseDeviceType baseDeviceType) {
        this.baseDeviceType = baseDeviceType;
    }

    /** The device's number in the local list. */
    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }
}
