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

    private String deviceConnectKey;
    private String deviceName;
    private int itemType;
    private String shareID;
    private int shareState;
    private String deviceEseeId;
    private String connectDescription;
    private String offlineDescription;
    private String thumbPath;
    private String[] thumbPaths = new String[0];
    private int thumbResourceId;
    private boolean enableCloudRecord;
    private String baseDeviceType;
    private List<DeviceGWItemInfo> gwItemInfos = new ArrayList<>();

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

    public String getBaseDeviceType() {
        return baseDeviceType;
    }

    public List<DeviceGWItemInfo> getGwItemInfos() {
        return gwItemInfos;
    }
}
