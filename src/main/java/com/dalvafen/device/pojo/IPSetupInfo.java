package com.dalvafen.device.pojo;

/**
 * Setup info of a device added by its IP address and port instead of its cloud ID.
 */
public class IPSetupInfo extends DeviceSetupInfo {

    private String ipAddr;
    private String port;

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
