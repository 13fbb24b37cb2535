package com.dalvafen.http.log.ans;

/**
 * Analytics event: a device's free 4G traffic offer was shown (entrance and device).
 */
public class Free4GTrafficLogger extends CommonANSLogger {

    @Override
    public String getSource() {
        return "Free4GTraffic";
    }
}
