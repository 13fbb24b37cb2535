package com.dalvafen.bussiness.pojo;

import com.bravora.commonutils.utils.Interval;
import com.dalvafen.bussiness.device.cloud.CloudEvent;
import com.dalvafen.bussiness.device.cloud.CloudOperator;
import com.dalvafen.bussiness.event.DataCallback;
import com.google.gson.annotations.Expose;

/**
 * One cloud recording of a day's list: its span, record type (1 normal, 2 motion), the storage
 * kind and key prefix it is kept under, its playlist and its local start and end times
 * (yyyyMMddHHmmss). The fields marked {@link Expose} are what the day's list cache keeps; the
 * operator that signs its playlist is bound again after reading.
 */
public class CloudRecordInfo implements CloudEvent {

    @Expose
    private String playlist;
    @Expose
    private int startTime;
    @Expose
    private int endTime;
    @Expose
    private int type;
    @Expose
    private int storageType;
    @Expose
    private int tokenPrefix;
    @Expose
    private String localStartTime;
    @Expose
    private String localEndTime;
    private transient CloudOperator operator;
    private transient int index;

    public CloudRecordInfo(String playlist, Interval interval, int type, int storageType) {
        this.playlist = playlist;
        this.startTime = interval.left;
        this.endTime = interval.right;
        this.type = type;
        this.storageType = storageType;
    }

    public void bindOperator(CloudOperator operator) {
        this.operator = operator;
    }

    public void setTokenPrefix(int tokenPrefix) {
        this.tokenPrefix = tokenPrefix;
    }

    public void setLocalStartTime(String localStartTime) {
        this.localStartTime = localStartTime;
    }

    public void setLocalEndTime(String localEndTime) {
        this.localEndTime = localEndTime;
    }

    @Override
    public int getStartTime() {
        return startTime;
    }

    @Override
    public int getEndTime() {
        return endTime;
    }

    @Override
    public int getType() {
        return type;
    }

    /** The position in the day list it was last looked up in (not kept in the cache). */
    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    /** The cloud list tells no humanoid detection. */
    @Override
    public boolean isHumanoidType() {
        return false;
    }

    @Override
    public int getDuration() {
        return endTime - startTime;
    }

    @Override
    public String getPath() {
        return playlist;
    }

    /** The local day of its start, yyyyMMdd. */
    @Override
    public String getDate() {
        return localStartTime == null || localStartTime.length() < 8 ? null : localStartTime.substring(0, 8);
    }

    @Override
    public void getUrl(DataCallback callback) {
        if (operator == null) {
            callback.onDataAvailable(-1, null, null);
            return;
        }
        operator.requestPlaylist(storageType, tokenPrefix, playlist, callback);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CloudRecordInfo)) {
            return false;
        }
        CloudRecordInfo other = (CloudRecordInfo) o;
        return startTime == other.startTime && endTime == other.endTime && storageType == other.storageType
                && tokenPrefix == other.tokenPrefix && (playlist == null ? other.playlist == null : playlist.equals(other.playlist));
    }

    @Override
    public int hashCode() {
        return 31 * startTime + (playlist == null ? 0 : playlist.hashCode());
    }
}
