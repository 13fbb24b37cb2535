/*
 * Holds a reply that pairs devices with push nodes, on top of whatever BaseInfo adds: getList
 * gives one ListBean per device, each carrying the device's id string and its node string.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

import java.util.List;

/**
 * The push node each asked device sends its alarms through.
 */
public class PushNodeInfo extends BaseInfo {

    /**
     * Stays null until set, because no empty list is created here, so callers must check it before
     * looping.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One device and its node.
     */
    public static class ListBean {

        private String eseeid;
        private String pmnode;

        public String getEseeid() {
            return eseeid;
        }

        public void setEseeid(String eseeid) {
            this.eseeid = eseeid;
        }

        public String getPmnode() {
            return pmnode;
        }

        public void setPmnode(String pmnode) {
            this.pmnode = pmnode;
        }

    }
}
