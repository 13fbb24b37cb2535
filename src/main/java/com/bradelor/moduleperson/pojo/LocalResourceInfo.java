package com.bradelor.moduleperson.pojo;

import java.io.Serializable;

/**
 * One local file of the gallery: a snapshot, a recording or a backup, with its time, whether it is
 * an image, a video's duration, and whether it is selected for deletion.
 */
public class LocalResourceInfo implements Serializable {

    private String filePath;
    private long timeMillis;
    private boolean image;
    private long videoDuration;
    private boolean checked;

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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
