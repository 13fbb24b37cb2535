package com.dalvafen.http.log.ans;

/**
 * Analytics event: the device list was loaded, with how many devices it holds.
 */
public class DeviceRefreshLogger extends CommonANSLogger {

    @Override
    public String getSource() {
        return "DeviceRefresh";
    }

    public void deviceCnt(int count) {
        put("DeviceCnt", count);
    }
}
