/*
 * Mutable pair of a device's connect key and its pin priority. DeviceSettingTopListInfo holds
 * these as its entries.
 */
package com.dalvafen.http.pojo.device;

/**
 * One pinned device: its connect key and pin priority.
 */
public class DeviceSettingTopInfo {

    private String connectKey;
    /**
     * An int that defaults to 0. This class does no ordering by it.
     */
    private int settingTopPriority;

    public String getConnectKey() {
        return connectKey;
    }

    public void setConnectKey(String connectKey) {
        this.connectKey = connectKey;
    }

    public int getSettingTopPriority() {
        return settingTopPriority;
    }

    public void setSettingTopPriority(int settingTopPriority) {
        this.settingTopPriority = settingTopPriority;
    }

}
