package com.dalvafen.http.log.ans;

/**
 * Analytics event for an ad request's fill: whether a placement got an ad, how long it took, and why not.
 */
public class ADFillLogger extends SimpleADEventLogCollector {

    @Override
    public String getSource() {
        return "ADFill";
    }
}
