/*
 * Response of the device list calls. It carries the DeviceInfo list and a separate count, both
 * with getters and setters.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

import java.util.List;

/**
 * Reply of the device list calls: the account's devices.
 */
public class DeviceListInfo extends BaseInfo {

    private List<DeviceInfo> list;
    /**
     * Independent of list: setting one does not update the other.
     */
    private int count;

    public List<DeviceInfo> getList() {
        return list;
    }

    public void setList(List<DeviceInfo> list) {
        this.list = list;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
