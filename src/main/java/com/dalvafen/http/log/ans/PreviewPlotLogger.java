package com.dalvafen.http.log.ans;

import java.util.List;

/**
 * Analytics event of one live preview: whether the first picture came and how long it took from
 * the start of the stream, the reason when it did not, and the device it was shown for (id,
 * model, channels, kind, capabilities, network). One instance a preview: {@link #get()} until
 * {@link #clean()}.
 */
public class PreviewPlotLogger extends CommonANSLogger {

    private static PreviewPlotLogger current;

    private long startTime;

    public static synchronized PreviewPlotLogger get() {
        if (current == null) {
            current = new PreviewPlotLogger();
        }
        return current;
    }

    /** Ends the preview: the next {@link #get()} starts a new event. */
    public static synchronized void clean() {
        current = null;
    }

    @Override
    public String getSource() {
        return "PreviewPlot";
    }

    /** Marks the moment the stream starts. */
    public void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    public void LoadStatus(boolean success) {
        put("LoadStatus", success ? 1 : 0);
    }

    /** The time from {@link #recordStartTime()} to the first picture. */
    public void FirstPlotDur() {
        if (startTime > 0) {
            put("FirstPlotDur", System.currentTimeMillis() - startTime);
        }
    }

    /** Why no picture came (a status or error code). */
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

    /** The device's capability list; {@code thirdParty} when it is reached through a third party. */
    public void Ability(List<Integer> capabilities, boolean thirdParty) {
        put("Ability", capabilities == null ? "" : capabilities.toString());
        put("ThirdParty", thirdParty ? 1 : 0);
    }

    /** 0 several channels, 1 Wi-Fi or cable, 2 4G. */
    public void DeviceNetType(int type) {
        put("DeviceNetType", type);
    }
}
