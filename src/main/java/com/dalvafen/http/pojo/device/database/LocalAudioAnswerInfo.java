package com.dalvafen.http.pojo.device.database;

/**
 * A voice reply a doorbell can play to the visitor: a clip built in (from the app's assets) or
 * recorded by the user (from the app's answer folder), with its name in Chinese and English.
 * Kept as JSON in the app's preferences; a reply not yet saved has no id.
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

    /** True for a reply the user recorded, false for a built-in one. */
    public boolean isFromRecord() {
        return fromRecord;
    }

    public void setFromRecord(boolean fromRecord) {
        this.fromRecord = fromRecord;
    }
}
