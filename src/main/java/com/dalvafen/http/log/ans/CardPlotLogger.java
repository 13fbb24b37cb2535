package com.dalvafen.http.log.ans;

import java.util.List;

/**
 * Analytics event of one visit to a device's SD-card (TF) playback: the card's state, how long the
 * timeline and the first picture took, why nothing played, and the device it was shown for.
 */
public class CardPlotLogger extends CommonANSLogger {

    private long startTime;
    private long playStartTime;

    @Override
    public String getSource() {
        return "CardPlot";
    }

    /** Marks the moment the playback page opens. */
    public void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    /** Marks the moment a play was asked for. */
    public void recordStartPlayTime() {
        playStartTime = System.currentTimeMillis();
    }

    /** Whether the device has a usable card. */
    public void TFStatus(boolean present) {
        put("TFStatus", present ? 1 : 0);
    }

    /** Why nothing played (no card, card state, no record, failed search). */
    public void Msg(String msg) {
        put("Msg", msg);
    }

    /** The time from opening to the day's timeline. */
    public void TimeLineDur() {
        if (startTime > 0) {
            put("TimeLineDur", System.currentTimeMillis() - startTime);
        }
    }

    public void LoadStatus(boolean success) {
        put("LoadStatus", success ? 1 : 0);
    }

    /** The time from asking to play to the first picture. */
    public void FirstPlotDur() {
        if (playStartTime > 0) {
            put("FirstPlotDur", System.currentTimeMillis() - playStartTime);
        }
    }

    public void DeviceID(String id) {
        put("DeviceID", id);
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

    /** The device's capabilities, and whether it reaches the cloud through a third party. */
    public void Ability(List<Integer> capabilities, boolean thirdParty) {
        put("Ability", capabilities);
        put("ThirdChannel", thirdParty ? 1 : 0);
    }

    /** 0 for a multi-channel device, else 2 with 4G and 1 without. */
    public void DeviceNetType(int type) {
        put("DeviceNetType", type);
    }
}
