package com.dalvafen.http.pojo.device.database;

/**
 * A voice answer a doorbell can play to the visitor: its names (Chinese and English), the G.711 file that
 * holds it and whether the user recorded it (else it is one of the app's own clips); kept as JSON with
 * the device's settings, its id set once stored.
 */
public class LocalAudioAnswerInfo {

    private Long _id;
    private String audioNameCN;
    private String audioNameEN;
    private String fileName;
    private boolean fromRecord;

    public Long get_id() {
        return _id;
    }

    public String getAudioNameCN() {
        return audioNameCN;
    }

    public void setAudioNameCN(String audioNameCN) {
        this.audioNameCN = audioNameCN;
    }

    public String getAudioNameEN() {
        return audioNameEN;
    }

    public void setAudioNameEN(String audioNameEN) {
        this.audioNameEN = audioNameEN;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isFromRecord() {
        return fromRecord;
    }

    public void setFromRecord(boolean fromRecord) {
        this.fromRecord = fromRecord;
    }
}
