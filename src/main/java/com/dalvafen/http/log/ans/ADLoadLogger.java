package com.dalvafen.http.log.ans;

/**
 * Analytics event for an ad request sent to the ad platform for a placement.
 */
public class ADLoadLogger extends SimpleADEventLogCollector {

    @Override
    public String getSource() {
        return "ADLoad";
    }
}
