package com.dalvafen.http.log.ans;

/**
 * Analytics event for an ad shown: placement, request, whether it came from the cache, and the time from load to show.
 */
public class ADShowLogger extends SimpleADEventLogCollector {

    @Override
    public String getSource() {
        return "ADShow";
    }
}
