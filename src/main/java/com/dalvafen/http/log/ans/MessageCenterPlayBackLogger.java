package com.dalvafen.http.log.ans;

import java.util.List;

/**
 * Analytics event of an alarm's playback opened from the message centre: whether the user tapped
 * playback, and the device it was played for.
 */
public class MessageCenterPlayBackLogger extends CommonANSLogger {

    @Override
    public String getSource() {
        return "MessageCenterPlayBack";
    }

    /** The user tapped the playback button. */
    public void PlaybackNum() {
        put("PlaybackNum", 1);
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
