package com.dalvafen.http.log.ans;

import java.util.List;

/**
 * Analytics event of one cloud playback: how long the timeline and the first picture took, whether
 * the clip loaded, the reason when it did not, and the device it was played for.
 */
public class CloudPlotLogger extends CommonANSLogger {

    private long startTime;
    private long playStartTime;

    @Override
    public String getSource() {
        return "CloudPlot";
    }

    /** Marks the moment the page starts loading (the timeline's clock). */
    public void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    /** Marks the moment a clip was asked to play (the first picture's clock). */
    public void recordStartPlayTime() {
        playStartTime = System.currentTimeMillis();
    }

    /** The timeline arrived: the time since {@link #recordStartTime()}. */
    public void TimeLineDur() {
        if (startTime > 0) {
            put("TimeLineDur", System.currentTimeMillis() - startTime);
        }
    }

    /** The first picture arrived: the time since {@link #recordStartPlayTime()}. */
    public void FirstPlotDur() {
        if (playStartTime > 0) {
            put("FirstPlotDur", System.currentTimeMillis() - playStartTime);
        }
    }

    /** Whether the channel's cloud plan is on. */
    public void CloudStatus(boolean enabled) {
        put("CloudStatus", enabled ? 1 : 0);
    }

    public void LoadStatus(boolean success) {
        put("LoadStatus", success ? 1 : 0);
    }

    /** Why nothing played (no record, an error code, ...). */
    public void Msg(String msg) {
        put("Msg", msg);
    }

    public void DeviceID(String deviceId) {
        put("DeviceID", deviceId);
    }

    public void Model(String model) {
        put("Model", model);
    }

    public void ChannelCnt(int count) {
        put("ChannelCnt", count);
    }

    public void DeviceType(String type) {
        put("DeviceType", type);
    }

    /** 0 a multi-channel device, 1 a single camera on Wi-Fi, 2 one on 4G. */
    public void DeviceNetType(int type) {
        put("DeviceNetType", type);
    }

    /** The device's capability list; {@code thirdParty} when it is reached through a third party. */
    public void Ability(List<Integer> capabilities, boolean thirdParty) {
        put("Ability", capabilities == null ? "" : capabilities.toString());
        put("ThirdParty", thirdParty ? 1 : 0);
    }
}
