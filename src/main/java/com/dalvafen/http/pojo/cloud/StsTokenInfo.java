package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseInfo;

import java.util.List;

/**
 * The answer to a device's temporary storage token request: one entry a device, each with the
 * credentials of its channels' cloud recordings.
 */
public class StsTokenInfo extends BaseInfo {

    private List<StsChannelInfoList> list;

    public List<StsChannelInfoList> getList() {
        return list;
    }
}
