package com.dalvafen.http.pojo.device;

/**
 * One battery and signal record a battery camera reported to the cloud: the battery percent, the
 * Wi-Fi signal and the time (epoch seconds), all as the server sends them (strings). Sorted, the
 * newest record comes first.
 */
public class BatteryIPCInfo implements Comparable<BatteryIPCInfo> {

    private String battry;
    private String signal;
    private String time;

    public String getBattry() {
        return battry;
    }

    public String getSignal() {
        return signal;
    }

    public String getTime() {
        return time;
    }

    @Override
    public int compareTo(BatteryIPCInfo other) {
        return Long.compare(Long.parseLong(other.time), Long.parseLong(time));
    }
}
