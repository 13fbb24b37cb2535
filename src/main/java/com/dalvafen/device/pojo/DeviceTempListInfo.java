package com.dalvafen.device.pojo;

import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The account's device list as fetched during a setup, with the time it was fetched (0: never).
 * It keeps list and count itself so that they travel with the serialized setup info.
 */
public class DeviceTempListInfo extends DeviceListInfo implements Serializable {
    private List<DeviceInfo> list;
    private int count;
    private long gotTime;

    @Override
    public List<DeviceInfo> getList() {
        return list;
    }

    @Override
    public void setList(List<DeviceInfo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    public long getGotTime() {
        return gotTime;
    }

    public void setGotTime(long gotTime) {
        this.gotTime = gotTime;
    }
}
