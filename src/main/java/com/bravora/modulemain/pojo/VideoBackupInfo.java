/*
 * A mutable holder filled field by field through its setters. The device-time pair and the
 * time-zone pair are stored as given and are never worked out from each other, so a caller that
 * changes one pair has to set the other itself. Nothing here ties layoutType to the other fields;
 * a header row just leaves them at 0, false or null.
 */
package com.bravora.modulemain.pojo;

/**
 * One row of the record search (backup) list: a header (layout type) or a record with its
 * times (device time and local time zone), type, title, selection, backup state and saved file.
 */
public class VideoBackupInfo {

    private int layoutType;
    private int type;
    private String title;
    /**
     * No check keeps the end at or after the start; both are stored as given.
     */
    private int startTime;
    private int endTime;
    private int timezoneStartTime;
    private int timezoneEndTime;
    private boolean selected;
    /**
     * An int stored as given; what each value means is decided by the code that reads it.
     */
    private int state;
    private String localPath;

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getTimezoneStartTime() {
        return timezoneStartTime;
    }

    public void setTimezoneStartTime(int timezoneStartTime) {
        this.timezoneStartTime = timezoneStartTime;
    }

    public int getTimezoneEndTime() {
        return timezoneEndTime;
    }

    public void setTimezoneEndTime(int timezoneEndTime) {
        this.timezoneEndTime = timezoneEndTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
