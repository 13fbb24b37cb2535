/*
 * Response carrying the DeviceServerInfo list for the asked devices. The field is null until
 * filled or set, so callers check it.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

import java.util.List;

/**
 * The servers the asked devices are on.
 */
public class DeviceServerListInfo extends BaseInfo {

    private List<DeviceServerInfo> list;

    public List<DeviceServerInfo> getList() {
        return list;
    }

    public void setList(List<DeviceServerInfo> list) {
        this.list = list;
    }

}
