package com.dalvafen.onenet.moduleonenet.pojo;

import java.util.List;

/**
 * Reply of the OneNET device-status query: {@code errno} 0 on success and, in {@code result}, one
 * entry per asked device telling whether it is online.
 */
public class DeviceStatusResponseBean {

    private int errno;
    private String error;
    private ResultBean result;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * The devices the query named, with their state.
     */
    public static class ResultBean {
        private int totalCount;
        private List<DeviceStatus> devices;

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public List<DeviceStatus> getDevices() {
            return devices;
        }

        public void setDevices(List<DeviceStatus> devices) {
            this.devices = devices;
        }
    }

    /**
     * One device's id, title and online state.
     */
    public static class DeviceStatus {
        private String id;
        private String title;
        private boolean online;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isOnline() {
            return online;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }
    }
}
