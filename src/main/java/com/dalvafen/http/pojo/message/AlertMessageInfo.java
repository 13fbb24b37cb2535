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
}
