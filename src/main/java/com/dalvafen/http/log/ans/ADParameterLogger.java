package com.dalvafen.http.log.ans;

/**
 * Analytics event for the fetch of the server's ad parameters: status, duration and the splash platform.
 */
public class ADParameterLogger extends SimpleADEventLogCollector {

    @Override
    public String getSource() {
        return "ADParameter";
    }
}
