package com.dalvafen.http.pojo.cloud;

import java.util.List;

/**
 * The storage credentials of one device's channels, as a temporary token answer lists them.
 */
public class StsChannelInfoList {

    private String eseeid;
    private List<StsChannelInfo> channel;

    public String getEseeid() {
        return eseeid;
    }

    public List<StsChannelInfo> getChannel() {
        return channel;
    }
}
