package com.dalvafen.http.log.ans;

/**
 * Analytics event: a device's free cloud package offer was shown (entrance and device).
 */
public class FreeCloudpackageLogger extends CommonANSLogger {

    @Override
    public String getSource() {
        return "FreeCloudpackage";
    }
}
