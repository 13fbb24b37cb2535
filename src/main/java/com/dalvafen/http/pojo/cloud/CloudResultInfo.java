/*
 * Pairs a channel number with a status code as two plain ints, each 0 until set.
 */
package com.dalvafen.http.pojo.cloud;

/**
 * One channel's result of a cloud-storage change.
 */
public class CloudResultInfo {

    private int channel;
    /**
     * No named status values exist here; callers read the raw code.
     */
    private int status;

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

}
