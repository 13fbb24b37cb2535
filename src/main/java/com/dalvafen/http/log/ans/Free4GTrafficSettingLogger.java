package com.dalvafen.http.log.ans;

import java.util.List;

/**
 * Analytics event for opening a 4G device's card settings with its free traffic offer: the
 * device, its capabilities and how it reaches the network.
 */
public class Free4GTrafficSettingLogger extends CommonANSLogger {

    @Override
    public String getSource() {
        return "Free4GTrafficSetting";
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

    /** The kind of the card's data package. */
    public void PackageType(int type) {
        put("PackageType", type);
    }
}
