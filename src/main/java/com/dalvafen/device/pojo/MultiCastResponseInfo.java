package com.dalvafen.device.pojo;

import java.util.List;

/**
 * A device's answer to the LAN search (JSON): the request it answers, whether it came from an app
 * (the app's own query echoed back), and the device's id, ESee id, firmware, capabilities and kind.
 */
public class MultiCastResponseInfo {
    private int requestID;
    private boolean fromApp;
    private String deviceID;
    private String eseeId;
    private String UID;
    private String devKey;
    private String version;
    private int channelCount;
    private List<Integer> capabilities;
    private DevInfo devinfo;

    public int getRequestID() {
        return requestID;
    }

    public boolean isFromApp() {
        return fromApp;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getEseeId() {
        return eseeId;
    }

    public String getUID() {
        return UID;
    }

    public String getDevKey() {
        return devKey;
    }

    public String getVersion() {
        return version;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public List<Integer> getCapabilities() {
        return capabilities;
    }

    public DevInfo getDevinfo() {
        return devinfo;
    }

    /** The device's kind as it reports it (e.g. GATEWAY, NVR). */
    public static class DevInfo implements java.io.Serializable {
        private String deviceType;

        public String getDeviceType() {
            return deviceType;
        }
    }
}
