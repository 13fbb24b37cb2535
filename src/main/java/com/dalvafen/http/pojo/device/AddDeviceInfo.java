package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

/**
 * Reply to adding a device to the account: ack "200" with the new device's server id and the add
 * mode the server chose.
 */
public class AddDeviceInfo extends BaseInfo {
    private String ack;
    private String msg;
    private DataBean data;

    public String getAck() {
        return ack;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /** The added device. */
    public static class DataBean {
        private long deviceId;
        private int addMode;

        public long getDeviceId() {
            return deviceId;
        }

        public int getAddMode() {
            return addMode;
        }
    }
}
