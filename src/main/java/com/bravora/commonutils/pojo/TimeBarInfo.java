package com.bravora.commonutils.pojo;

/**
 * One recorded segment drawn on a playback time bar, from start to end in milliseconds.
 */
public class TimeBarInfo {

    private long startTime;
    private long endTime;

    public TimeBarInfo() {
    }

    public TimeBarInfo(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
