/*
 * Pairs an eseeid with an svr string; both start null and are set and read only through the plain
 * accessors.
 */
package com.dalvafen.http.pojo.device;

public class DeviceServerInfo {

    private String svr;

    private String eseeid;

    public String getEseeid() {
        return eseeid;
    }

    public String getSvr() {
        return svr;
    }

    public void setEseeid(String eseeid) {
        this.eseeid = eseeid;
    }

    public void setSvr(String svr) {
        this.svr = svr;
    }

}
