package com.app.jagles.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A device as the older screens hand it to each other in a bundle: the key it is connected under
 * and its name, which together name its folder of backed-up videos; the older device list also
 * reads its row kind, share, connection text, thumbnails and, for a gateway, its channel cameras.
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
    private int itemType;
    private String shareID;
    private int shareState;
    private String connectDescription;
    private String offlineDescription;
    private String thumbPath;
    private String[] thumbPaths = new String[0];
    private int thumbResourceId;
    private boolean enableCloudRecord;
    private List<DeviceGWItemInfo> gwItemInfos = new ArrayList<>();
    private String verify;
    private int currentChannel;
    private String monopoly;
    private List<com.dalvafen.http.pojo.device.CameraInfo> cameraList;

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

    /** The row kind of the older list: 0 card, 1 linear, 3 staggered, 4 developer, 5 add, 21 gateway, 6-9, 11, 12 NVR cards. */
    public int getItemType() {
        return itemType;
    }

    public String getShareID() {
        return shareID;
    }

    public int getShareState() {
        return shareState;
    }

    public String getDeviceEseeId() {
        return deviceEseeId;
    }

    public String getConnectDescription() {
        return connectDescription;
    }

    public String getOfflineDescription() {
        return offlineDescription;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String[] getThumbPaths() {
        return thumbPaths;
    }

    public int getThumbResourceId() {
        return thumbResourceId;
    }

    public boolean isEnableCloudRecord() {
        return enableCloudRecord;
    }

    public List<DeviceGWItemInfo> getGwItemInfos() {
        return gwItemInfos;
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

    /** The login token the device is connected and asked with. */
    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    /** The channel the screens show and set. */
    public int getCurrentChannel() {
        return currentChannel;
    }

    /** A gateway's cameras as the cloud lists them, by channel. */
    public List<com.dalvafen.http.pojo.device.CameraInfo> getCameraList() {
        return cameraList;
    }

    public void setCameraList(List<com.dalvafen.http.pojo.device.CameraInfo> cameraList) {
        this.cameraList = cameraList;
    }

    /** "1" when the account holds the device alone (its login rows are then hidden), as the cloud lists it. */
    public String getMonopoly() {
        return monopoly;
    }

    public void setMonopoly(String monopoly) {
        this.monopoly = monopoly;
    }
}
