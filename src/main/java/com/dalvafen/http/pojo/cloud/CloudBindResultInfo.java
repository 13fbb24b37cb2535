package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseInfo;

import java.util.List;

/**
 * The cloud's answer to binding cloud-storage plans to a device's channels (bind_status 1: bound)
 * or moving them off a device (unbind_status 1, with the plans that came off).
 */
public class CloudBindResultInfo extends BaseInfo {

    private int bind_status;
    private int unbind_status;
    private int msg;
    private List<UnBindBean> unBindSuccess;

    public int getBind_status() {
        return bind_status;
    }

    public int getUnbind_status() {
        return unbind_status;
    }

    public int getMsg() {
        return msg;
    }

    public List<UnBindBean> getUnBindSuccess() {
        return unBindSuccess;
    }

    /**
     * A plan moved off the device: its id and validity (seconds).
     */
    public static class UnBindBean {

        private int cloud_id;
        private long starttime;
        private long endtime;

        public int getCloud_id() {
            return cloud_id;
        }

        public long getStarttime() {
            return starttime;
        }

        public long getEndtime() {
            return endtime;
        }
    }
}
