/*
 * Response carrying the account's pinned devices as a list of DeviceSettingTopInfo entries, with a
 * getter and a setter.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

import java.util.List;

/**
 * The account's pinned devices.
 */
public class DeviceSettingTopListInfo extends BaseInfo {

    /**
     * Kept in the order given. Nothing here sorts it by priority.
     */
    private List<DeviceSettingTopInfo> settingTopInfoList;

    public List<DeviceSettingTopInfo> getSettingTopInfoList() {
        return settingTopInfoList;
    }

    public void setSettingTopInfoList(List<DeviceSettingTopInfo> settingTopInfoList) {
        this.settingTopInfoList = settingTopInfoList;
    }

}
