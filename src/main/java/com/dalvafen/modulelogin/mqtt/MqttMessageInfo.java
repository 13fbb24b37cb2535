package com.dalvafen.modulelogin.mqtt;

/**
 * One alarm or call push as the MQTT broker delivers it (JSON): which device and channel, what
 * happened, when (device time with its time zone and summer-time offset) and the text to show.
 */
public class MqttMessageInfo {

    private String eseeid;
    private String warningType;
    private int channel;
    private long time;
    private String timeZone;
    private int timeDstOffset;
    private String warningMsg;

    public String getEseeid() {
        return eseeid;
    }

    public String getWarningType() {
        return warningType;
    }

    public int getChannel() {
        return channel;
    }

    public long getTime() {
        return time;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public int getTimeDstOffset() {
        return timeDstOffset;
    }

    public String getWarningMsg() {
        return warningMsg;
    }
}
