package com.dalvafen.device.pojo;

import java.util.List;

/**
 * One device in the group channel picker: its name and ESee id, its channels, and whether its
 * channel list is shown.
 */
public class GroupDeviceInfo {
    private String name;
    private String eseeid;
    private List<GroupChannelInfo> channelList;
    private boolean expand;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEseeid() {
        return eseeid;
    }

    public void setEseeid(String eseeid) {
        this.eseeid = eseeid;
    }

    public List<GroupChannelInfo> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<GroupChannelInfo> channelList) {
        this.channelList = channelList;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
