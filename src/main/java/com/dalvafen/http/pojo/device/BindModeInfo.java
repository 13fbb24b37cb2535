package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

import java.util.List;

/**
 * Reply to the bind-mode check of a device: how the app may add it, whether it may be added,
 * who holds it already and its capabilities. Absent fields stay null.
 */
public class BindModeInfo extends BaseInfo {
    private String ack;
    private DataBean data;

    public String getAck() {
        return ack;
    }

    public DataBean getData() {
        return data;
    }

    /** The device's bind state. */
    public static class DataBean {
        private Integer appMode;
        private Integer addMode;
        private Integer allowed;
        private String usr;
        private int usrType;
        private List<Integer> capabilities;

        public Integer getAppMode() {
            return appMode;
        }

        public Integer getAddMode() {
            return addMode;
        }

        public Integer getAllowed() {
            return allowed;
        }

        public String getUsr() {
            return usr;
        }

        public int getUsrType() {
            return usrType;
        }

        public List<Integer> getCapabilities() {
            return capabilities;
        }
    }
}
