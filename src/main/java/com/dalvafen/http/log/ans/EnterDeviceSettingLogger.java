package com.dalvafen.http.log.ans;

/**
 * Analytics event for opening a device's settings: whether the device could be reached, why not,
 * and which device it was.
 */
public class EnterDeviceSettingLogger extends CommonANSLogger {

    @Override
    public String getSource() {
        return "EnterDeviceSetting";
    }

    public void Status(boolean success) {
        put("Status", success ? 1 : 0);
    }

    public void Msg(String message) {
        put("Msg", message);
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
}
