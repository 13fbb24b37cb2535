package com.dalvafen.device.pojo.task;

import com.dalvafen.http.pojo.device.DeviceGroupInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The account's device groups as fetched during a group setup, with the time they were fetched,
 * so that a fetch within 30 s is not repeated.
 */
public class GroupTempListInfo implements Serializable {
    private List<DeviceGroupInfo> list;
    private int count;
    private long gotTime;

    public List<DeviceGroupInfo> getList() {
        return list;
    }

    public void setList(List<DeviceGroupInfo> list) {
        this.list = list;
    }

    public int getCount() {
        return count;
    }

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
