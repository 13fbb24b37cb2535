package com.dalvafen.http.log.ans;

import java.util.List;

import com.dalvafen.http.log.BaseLog;

/**
 * Base for log messages that go only to the ANS (analytics) platform: EventLogTracker takes them,
 * the API log tracker does not.
 */
public abstract class CommonANSLogger extends BaseLog {

    @Override
    protected void beforeGenContent() {
    }

    @Override
    protected boolean verifySelf() {
        return true;
    }

    @Override
    public boolean isUploaded() {
        return false;
    }

    @Override
    public String getAcceptPlatform() {
        return "ONLY_ANS";
    }

    /** Where the event was started from (the screen or dialog). */
    public void EntranceName(String name) {
        put("EntranceName", name);
    }

    public void DeviceID(String deviceId) {
        put("DeviceID", deviceId);
    }

    public void Model(String model) {
        put("Model", model);
    }

    /** 0 several channels, 1 Wi-Fi, 2 4G. */
    public void DeviceNetType(int type) {
        put("DeviceNetType", type);
    }

    public void DeviceType(String type) {
        put("DeviceType", type);
    }

    public void ChannelCnt(int count) {
        put("ChannelCnt", count);
    }

    /** The device's capability list; {@code thirdParty} when it is reached through a third party. */
    public void Ability(List<Integer> capabilities, boolean thirdParty) {
        put("Ability", capabilities == null ? "" : capabilities.toString());
        put("ThirdParty", thirdParty ? 1 : 0);
    }
}
