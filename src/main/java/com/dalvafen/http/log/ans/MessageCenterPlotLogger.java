package com.dalvafen.http.log.ans;

import java.util.List;

/**
 * Analytics event of one visit to an alarm's playback in the message centre: whether the record
 * loaded and how long it took, from the card (TF) or the cloud, the reason when there was none,
 * and the device it was shown for. One instance a visit: {@link #get()} until {@link #clean()}.
 */
public class MessageCenterPlotLogger extends CommonANSLogger {

    private static MessageCenterPlotLogger current;

    private long startTime;

    public static synchronized MessageCenterPlotLogger get() {
        if (current == null) {
            current = new MessageCenterPlotLogger();
        }
        return current;
    }

    /** Ends the visit: the next {@link #get()} starts a new event. */
    public static synchronized void clean() {
        current = null;
    }

    @Override
    public String getSource() {
        return "MessageCenterPlot";
    }

    /** Marks the moment the record starts loading. */
    public void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    /** Whether the record loaded, with the time since {@link #recordStartTime()}. */
    public void loadStatus(boolean success) {
        put("LoadStatus", success ? 1 : 0);
        if (startTime > 0) {
            put("LoadTime", System.currentTimeMillis() - startTime);
        }
    }

    /** Why nothing played (e.g. no record, offline, an error code). */
    public void Msg(String msg) {
        put("Msg", msg);
    }

    /** The record was loaded from the device's card. */
    public void TFLD() {
        put("Source", "TF");
    }

    /** The record was loaded from the cloud. */
    public void CloudLD() {
        put("Source", "Cloud");
    }

    public void TFStatus(boolean hasCard) {
        put("TFStatus", hasCard ? 1 : 0);
    }

    public void CloudStatus(boolean enabled) {
        put("CloudStatus", enabled ? 1 : 0);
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

    /** The device's capability list; {@code thirdParty} when it is reached through a third party. */
    public void Ability(List<Integer> capabilities, boolean thirdParty) {
        put("Ability", capabilities == null ? "" : capabilities.toString());
        put("ThirdParty", thirdParty ? 1 : 0);
    }
}
