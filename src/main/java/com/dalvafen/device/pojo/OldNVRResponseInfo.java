/*
 * Holds the parsed fields of an older NVR's text search answer as a plain mutable record, one
 * field per key of that answer. Unlike the JSON answers, it carries the NVR's IP address and both
 * of its ports, with the ports and channel count already read as ints.
 */
package com.dalvafen.device.pojo;

/**
 * An older NVR's text answer to the LAN search ("JA" then IP, ID, PORT, HTTP, CH, MODEL, PVER fields joined by "&").
 */
public class OldNVRResponseInfo {
    private String ipAddr;
    private String eseeId;
    /**
     * The device port and the HTTP port are kept apart. Either one stays 0 if its setter is never
     * called.
     */
    private int port;
    private int httpPort;
    private int channelCount;
    private String model;
    private String ver;

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public String getEseeId() {
        return eseeId;
    }

    public void setEseeId(String eseeId) {
        this.eseeId = eseeId;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
