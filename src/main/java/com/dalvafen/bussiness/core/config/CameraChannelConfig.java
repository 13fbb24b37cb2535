package com.dalvafen.bussiness.core.config;

/**
 * One channel's own settings within a device: its channel number and the data the list attaches
 * to it.
 */
public class CameraChannelConfig {

    public int channel;
    private Object data;

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
