package com.dalvafen.http.pojo.message;

import java.io.Serializable;

/**
 * One alarm message of a device: its id, the device, the alarm type and the time (seconds).
 */
public class AlertMessageInfo implements Serializable {

    private long aid;
    private String eseeid;
    private int type;
    private long time;
    /** Presigned address of the alarm picture; null when the message has none. */
    private String ossImageUrl;
    /** Set by the picture pager when loading the picture failed, so a retry can be offered. */
    private boolean loadImageException;
    /** The channel of the device that raised the alarm. */
    private int channel;
    /** Whether the user has opened the message. */
    private boolean read;

    public long getAid() {
        return aid;
    }

    public String getEseeid() {
        return eseeid;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public String getOssImageUrl() {
        return ossImageUrl;
    }

    public void setOssImageUrl(String ossImageUrl) {
        this.ossImageUrl = ossImageUrl;
    }

    public boolean isLoadImageException() {
        return loadImageException;
    }

    public void setLoadImageException(boolean loadImageException) {
        this.loadImageException = loadImageException;
    }

    public int getChannel() {
        return channel;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
