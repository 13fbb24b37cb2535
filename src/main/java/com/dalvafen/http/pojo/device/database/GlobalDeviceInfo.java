/*
 * Carries a device's server-side record as five strings plus a long and an int, with one getter
 * and setter per field. No logic ties the fields together.
 */
package com.dalvafen.http.pojo.device.database;

/**
 * What the device server knows of a device: model, firmware, serial, push node and whether it was ever connected.
 */
public class GlobalDeviceInfo {

    private String connectkey;
    private String devicetype;
    private String fwversion;
    private String serial_id;
    private String pushNode;
    /**
     * Setting pushNode leaves pnTimestamp unchanged, so the two are updated separately by whoever
     * writes them.
     */
    private long pnTimestamp;
    /**
     * connectedFlag is an int rather than a boolean and reads as 0 until set.
     */
    private int connectedFlag;

    public String getConnectkey() {
        return connectkey;
    }

    public void setConnectkey(String connectkey) {
        this.connectkey = connectkey;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public String getFwversion() {
        return fwversion;
    }

    public void setFwversion(String fwversion) {
        this.fwversion = fwversion;
    }

    public String getSerial_id() {
        return serial_id;
    }

    public void setSerial_id(String serial_id) {
        this.serial_id = serial_id;
    }

    public String getPushNode() {
        return pushNode;
    }

    public void setPushNode(String pushNode) {
        this.pushNode = pushNode;
    }

    public long getPnTimestamp() {
        return pnTimestamp;
    }

    public void setPnTimestamp(long pnTimestamp) {
        this.pnTimestamp = pnTimestamp;
    }

    public int getConnectedFlag() {
        return connectedFlag;
    }

    public void setConnectedFlag(int connectedFlag) {
        this.connectedFlag = connectedFlag;
    }

}
