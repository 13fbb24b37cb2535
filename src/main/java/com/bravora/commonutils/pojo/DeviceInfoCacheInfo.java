/*
 * Wraps a list of per-channel entries, each identified by the pair of device connect key and
 * channel number and carrying one audio flag.
 */
package com.bravora.commonutils.pojo;

import java.util.List;

/**
 * The display settings that {@code HabitCache} keeps per device and channel, stored as JSON.
 */
public class DeviceInfoCacheInfo {

    /**
     * Null until set; the list does not itself stop two entries from having the same connect key
     * and channel, so lookups must decide which one wins.
     */
    private List<DeviceDisplayBean> deviceDisplay;

    public List<DeviceDisplayBean> getDeviceDisplay() {
        return deviceDisplay;
    }

    public void setDeviceDisplay(List<DeviceDisplayBean> deviceDisplay) {
        this.deviceDisplay = deviceDisplay;
    }

    /**
     * Display settings of one channel of one device.
     */
    public static class DeviceDisplayBean {

        private String deviceConnectKey;
        private int channel;
        /**
         * Defaults to false for a new entry.
         */
        private boolean enableAudio;

        public String getDeviceConnectKey() {
            return deviceConnectKey;
        }

        public void setDeviceConnectKey(String deviceConnectKey) {
            this.deviceConnectKey = deviceConnectKey;
        }

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public boolean isEnableAudio() {
            return enableAudio;
        }

        public void setEnableAudio(boolean enableAudio) {
            this.enableAudio = enableAudio;
        }
    }
}
