package com.dalvafen.http.pojo.device.database;

/**
 * An alarm tone a device channel plays, as the phone keeps it: its id (the md5 of the tone), the
 * slot it has on the device, its names, and whether it was recorded on the phone.
 */
public class LocalToneInfo {

    private String toneId;
    private int toneIndex;
    private int channelIndex;
    private boolean fromRecorder;
    private String toneNameCN;
    private String toneNameEN;

    public String getToneId() {
        return toneId;
    }

    public int getToneIndex() {
        return toneIndex;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public boolean getFromRecorder() {
        return fromRecorder;
    }

    public String getToneNameCN() {
        return toneNameCN;
    }

    public String getToneNameEN() {
        return toneNameEN;
    }
}
