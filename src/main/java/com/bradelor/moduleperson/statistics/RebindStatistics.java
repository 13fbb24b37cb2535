package com.bradelor.moduleperson.statistics;

import com.dalvafen.http.log.BaseLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Usage log of one visit to the cloud rebind screen: the device, its channel count, the channels
 * a plan was bound to, and whether and why binding failed. Uploaded once when the screen closes.
 */
public class RebindStatistics extends BaseLog {

    /** A plan moved onto the device: the offline device it came from and the channel it served there. */
    public static class Record {
        private String uid;
        private int channel;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        @Override
        public String toString() {
            return uid + ":" + channel;
        }
    }

    private final List<Integer> boundChannels = new ArrayList<>();
    private final List<Record> records = new ArrayList<>();
    private boolean bindFailed;

    @Override
    public String getSource() {
        return "CloudRebind";
    }

    /** Sent only when a device was set. */
    /** Set once the log has gone out; each log is sent once. */
    private boolean uploaded;

    @Override
    protected void afterUpload() {
        uploaded = verifySelf();
    }

    @Override
    public boolean isUploaded() {
        return uploaded;
    }

    @Override
    protected boolean verifySelf() {
        return get("DeviceID") != null;
    }

    @Override
    protected void beforeGenContent() {
        if (!boundChannels.isEmpty()) {
            put("BoundChannels", boundChannels.toString());
        }
        if (!records.isEmpty()) {
            put("MovedFrom", records.toString());
        }
        put("Result", bindFailed ? 0 : 1);
    }

    public void setUid(String uid) {
        put("DeviceID", uid);
    }

    public void setChannelCount(int count) {
        put("ChannelCnt", count);
    }

    public void addBoundChannel(int channel) {
        boundChannels.add(channel);
    }

    public void addRecord(Record record) {
        records.add(record);
    }

    public void markBindFailed() {
        bindFailed = true;
    }

    public void setFailReason(String reason) {
        put("FailReason", reason);
    }
}
