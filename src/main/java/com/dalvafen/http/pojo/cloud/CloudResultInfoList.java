/*
 * Adds a list of per-channel CloudResultInfo entries to BaseInfo's error fields.
 */
package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseInfo;

import java.util.List;

/**
 * Per-channel results of a cloud-storage change.
 */
public class CloudResultInfoList extends BaseInfo {

    /**
     * Null until set; the getter returns this list itself.
     */
    private List<CloudResultInfo> list;

    public List<CloudResultInfo> getList() {
        return list;
    }

    public void setList(List<CloudResultInfo> list) {
        this.list = list;
    }

}
