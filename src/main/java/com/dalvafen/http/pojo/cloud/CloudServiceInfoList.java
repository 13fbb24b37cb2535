/*
 * Adds a count and a list of CloudServiceInfo entries to BaseInfo's error fields.
 */
package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseInfo;

import java.util.List;

/**
 * The account's cloud-storage services.
 */
public class CloudServiceInfoList extends BaseInfo {

    /**
     * count is kept apart from the list and is not checked against the list's size here.
     */
    private int count;
    private List<CloudServiceInfo> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<CloudServiceInfo> getList() {
        return list;
    }

    public void setList(List<CloudServiceInfo> list) {
        this.list = list;
    }

}
