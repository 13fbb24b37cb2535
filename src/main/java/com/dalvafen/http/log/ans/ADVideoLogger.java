package com.dalvafen.http.log.ans;

/**
 * Analytics event: a device's reward-video cloud offer was shown (entrance and device).
 */
public class ADVideoLogger extends CommonANSLogger {

    @Override
    public String getSource() {
        return "ADVideo";
    }
}
