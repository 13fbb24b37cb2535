package com.dalvafen.bussiness.connection.listener;

/**
 * Receives the JSON ("vcon") answers a device sends for get/set commands, and the resend notices
 * of the same channel.
 */
public interface EventListener {

    void onVconData(String json, int ts);

    void onVconDataResend(int streamAlias, int timeout, int count, int ts, int backTs, int tsMs);
}
