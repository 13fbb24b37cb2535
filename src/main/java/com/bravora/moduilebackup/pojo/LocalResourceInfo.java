/*
 * A plain bean for one listed item, with no logic beyond getters and setters. The adapter reads
 * its file path, duration, picture flag and checked flag. It is Serializable, so it can travel in
 * an Intent or Bundle. Unset fields keep Java defaults: false, 0 or null.
 */
package com.bravora.moduilebackup.pojo;

import java.io.Serializable;

/**
 * One backed-up video (or picture) on the phone: its file, length, time (seconds), the day group
 * it is listed under and whether it is selected.
 */
public class LocalResourceInfo implements Serializable {

    private boolean image;
    /**
     * The value is in milliseconds: the adapter divides it by 1000 before showing minutes and
     * seconds.
     */
    private long videoDuration;
    private String filePath;
    private long timeMillis;
    private String groupKey;
    private String groupTitle;
    /**
     * Changed by the adapter's tap toggle in edit mode and by setAllCheck.
     */
    private boolean checked;

    public boolean isImage() {
        return image;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
