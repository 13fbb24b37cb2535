package com.dalvafen.http.log.ans;

/**
 * Analytics event for a splash ad that was not requested, with the reason (in Msg).
 */
public class ADSkipLoadReasonLogger extends SimpleADEventLogCollector {

    @Override
    public String getSource() {
        return "ADSkipLoadReason";
    }
}
