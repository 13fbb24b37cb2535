package com.dalvafen.http.log.ans;

/**
 * Analytics event of the 5 GHz Wi-Fi warning on the Wi-Fi setup screen: which button the user
 * pressed (1 go on, 2 change network) and for which device.
 */
public class WiFiPopup5GLogger extends CommonANSLogger {

    @Override
    public String getSource() {
        return "WiFiPopup5G";
    }

    public void click(int button) {
        put("Click", button);
    }

    public void DeviceID(String deviceId) {
        put("DeviceID", deviceId);
    }
}
