/*
 * Response holding the account's device groups. list can be replaced through its setter, while
 * count has only a getter and keeps the value that was read.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

import java.util.List;

/**
 * The account's device groups.
 */
public class DeviceGroupListInfo extends BaseInfo {

    private List<DeviceGroupInfo> list;
    private int count;

    public List<DeviceGroupInfo> getList() {
        return list;
    }

    public void setList(List<DeviceGroupInfo> list) {
        this.list = list;
    }


    public int getCount() {
        return count;
    }
}
