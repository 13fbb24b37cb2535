/*
 * A mutable holder built from a RecordSegment. The constructor copies the segment's start, end and
 * type once. Every other field keeps its Java default (0, false, null) until the download screens
 * set it through its setter. Each setter only stores its value, so changing one field, such as the
 * progress or the result, never updates another.
 */
package com.bravora.modulemain.pojo;

import com.dalvafen.bussiness.device.record.RecordSegment;

/**
 * One record (a time span of video on the TF card or in the cloud) on the download screens:
 * its times and type, where it sits in the grouped list, whether it is selected or checked, and
 * its download state (queue index, progress in percent, speed, result, saved file).
 */
public class RecordItemInfoV3 {

    private int startTime;
    private int endTime;
    private int recordType;
    private int recordGroupIndex;
    private int recordPositionIndex;
    /**
     * Selection and the check mark are kept apart; setting either one leaves the other as it was.
     */
    private boolean selected;
    private boolean checked;
    private int downloadIndex;
    /**
     * Stored as given; the setter does no range check, so any int passed in is kept.
     */
    private int downloadProcess;
    private long downloadSpeed;
    /**
     * Starts at 0 and stays 0 until a result is set, so a 0 here does not show on its own whether
     * a result came in.
     */
    private int downloadResult;
    /**
     * Set separately from localPath; marking a record downloaded does not fill in its file, and
     * setting a path does not mark it downloaded.
     */
    private boolean downloaded;
    private String localPath;

    /**
     * The start, end and type are primitives, so they are copied, and later changes to the segment
     * do not reach this object. A null segment throws a NullPointerException here. The group and
     * position indices stay 0 until set, the same as the first entry of the first group.
     */
    public RecordItemInfoV3(RecordSegment segment) {
        this.startTime = segment.getStartTime();
        this.endTime = segment.getEndTime();
        this.recordType = segment.getType();
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public int getRecordGroupIndex() {
        return recordGroupIndex;
    }

    public void setRecordGroupIndex(int recordGroupIndex) {
        this.recordGroupIndex = recordGroupIndex;
    }

    public int getRecordPositionIndex() {
        return recordPositionIndex;
    }

    public void setRecordPositionIndex(int recordPositionIndex) {
        this.recordPositionIndex = recordPositionIndex;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getDownloadIndex() {
        return downloadIndex;
    }

    public void setDownloadIndex(int downloadIndex) {
        this.downloadIndex = downloadIndex;
    }

    public int getDownloadProcess() {
        return downloadProcess;
    }

    public void setDownloadProcess(int downloadProcess) {
        this.downloadProcess = downloadProcess;
    }

    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(long downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public int getDownloadResult() {
        return downloadResult;
    }

    public void setDownloadResult(int downloadResult) {
        this.downloadResult = downloadResult;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
