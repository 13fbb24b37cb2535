package com.dalvafen.http.log.ans;

/**
 * Analytics event for a tap in the device list's free 4G traffic card: which button and the device.
 */
public class Free4GTrafficCardLogger extends Free4GTrafficV2Logger {

    @Override
    public String getSource() {
        return "Free4GTrafficCard";
    }
}
