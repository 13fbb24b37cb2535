/*
 * Pairs BaseInfo's error fields with a list of per-channel recording states from one reply.
 */
package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseInfo;

import java.util.List;

/**
 * Cloud recording states of a device's channels.
 */
public class ChannelStatusInfoList extends BaseInfo {

    /**
     * Null until set; the getter returns this list itself.
     */
    private List<ChannelStatusInfo> list;

    public List<ChannelStatusInfo> getList() {
        return list;
    }

    public void setList(List<ChannelStatusInfo> list) {
        this.list = list;
    }

}
