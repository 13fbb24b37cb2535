/*
 * Tracks usage of an alarm list screen: the latest constructed logger is reachable through a
 * static field, counters build up in fields, and beforeGenContent writes each counter only when it
 * is above zero. After upload the static reference is dropped, but only if it still points at this
 * logger.
 */
package com.dalvafen.http.log.collector;

import com.dalvafen.bussiness.message.Uploadable;
import com.dalvafen.http.log.BaseLog;

public class AlarmListLogger extends BaseLog implements Uploadable {
    /**
     * Set by every constructor call, so getInstance returns the most recently created logger, or
     * null after clean or after that logger's upload.
     */
    protected static AlarmListLogger instance;
    private int msgCount;
    private int viewCount;
    private int dateFilterCount;
    private int timeFilterCount;
    private int typeFilterCount;
    private int playCount;

    public AlarmListLogger() {
        instance = this;
    }

    public static AlarmListLogger getInstance() {
        return instance;
    }

    public static void clean() {
        instance = null;
    }

    @Override
    public String getSource() {
        return "AlarmList";
    }

    @Override
    protected boolean verifySelf() {
        return true;
    }

    @Override
    protected void beforeGenContent() {
        // A zero count leaves its field out; for example three date filters and no plays give
        // DateFilterCnt 3 and no PlayCnt.
        if (msgCount > 0) {
            put("MsgCnt", msgCount);
        }
        if (viewCount > 0) {
            put("ViewCnt", viewCount);
        }
        if (dateFilterCount > 0) {
            put("DateFilterCnt", dateFilterCount);
        }
        if (timeFilterCount > 0) {
            put("TimeFilterCnt", timeFilterCount);
        }
        if (typeFilterCount > 0) {
            put("TypeFilterCnt", typeFilterCount);
        }
        if (playCount > 0) {
            put("PlayCnt", playCount);
        }
    }

    @Override
    protected void afterUpload() {
        // The check keeps a logger created after this one registered.
        if (this.equals(instance)) {
            instance = null;
        }
    }

    @Override
    public boolean isUploaded() {
        return false;
    }

    public void setDeviceId(String deviceId) {
        put("DeviceID", deviceId);
    }

    public void setNode(int node) {
        put("Node", node);
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void countDateFilter() {
        this.dateFilterCount++;
    }

    public void countTimeFilter() {
        this.timeFilterCount++;
    }

    public void countTypeFilter() {
        this.typeFilterCount++;
    }

    public void countPlay() {
        this.playCount++;
    }

    public void setCompPlay(int compPlay) {
        put("CompPlay", compPlay);
    }

    public void setChannelCount(int channelCount) {
        put("ChannelCnt", channelCount);
    }

    public void setDeviceModule(String deviceModule) {
        put("DeviceModule", deviceModule);
    }
}
