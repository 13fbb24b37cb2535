package com.dalvafen.http.pojo.cloud;

/**
 * Cloud recording state of one channel: on (1) or off (0) and the video type.
 */
public class ChannelStatusInfo {

    private int channel;
    private int status;
    private Integer type;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
