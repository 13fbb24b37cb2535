package com.dalvafen.http.log.ans;

/**
 * Analytics event for a click on a shown ad.
 */
public class ADClickLogger extends SimpleADEventLogCollector {

    @Override
    public String getSource() {
        return "ADClick";
    }
}
