package com.dalvafen.http.log.ans;

import java.util.List;

/**
 * Analytics event for a tap in the free 4G traffic (trial) dialog: which button (1 know,
 * 2 recharge, 3 close) and the device it was shown for.
 */
public class Free4GTrafficV2Logger extends CommonANSLogger {

    @Override
    public String getSource() {
        return "Free4GTrafficV2";
    }

    public void click(int type) {
        put("Click", type);
    }

    /** The device's capability list; {@code thirdParty} when it is reached through a third party. */
    public void Ability(List<Integer> capabilities, boolean thirdParty) {
        put("Ability", capabilities == null ? "" : capabilities.toString());
        put("ThirdParty", thirdParty ? 1 : 0);
    }

    public void DeviceID(String deviceId) {
        put("DeviceID", deviceId);
    }

    public void ChannelCnt(int count) {
        put("ChannelCnt", count);
    }

    public void Model(String model) {
        put("Model", model);
    }

    public void DeviceType(String type) {
        put("DeviceType", type);
    }

    /** 0 several channels, 1 Wi-Fi, 2 4G. */
    public void DeviceNetType(int type) {
        put("DeviceNetType", type);
    }

    public void PackageType(String type) {
        put("PackageType", type);
    }
}
