package com.dalvafen.bussiness.device.record.base;

import com.bravora.commonutils.utils.Interval;
import com.bravora.commonutils.utils.TimeUtils2;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.connection.listener.StateListener;
import com.dalvafen.bussiness.device.record.RecordLoadCallback;
import com.dalvafen.bussiness.device.record.RecordQuery;
import com.dalvafen.bussiness.device.record.RecordSegment;
import com.dalvafen.bussiness.device.record.index.RecordIndexBase;

import java.util.ArrayList;
import java.util.List;

/**
 * One load of a day's recordings kept away from the device (the cloud): the subclass fetches them
 * and adds each to {@link #segments}, which is the index's list of that day ("yyyy-MM-dd", GMT),
 * and tells {@link #loadCallback} at the end. As a RecordQuery it is started by search or by
 * setTime and search.
 */
public abstract class RecordLoaderBase implements RecordQuery, StateListener {

    protected final RecordIndexBase index;
    /** The segments of the day loaded, filed in the index under that day. */
    protected List<RecordSegment> segments = new ArrayList<>();
    protected RecordLoadCallback loadCallback;
    /** Set once the load has finished (or was cancelled); later answers are ignored. */
    protected boolean scanIndex = true;
    /** The stretch of the day the segments found cover. */
    protected final Interval covered = new Interval();
    private int time;

    protected RecordLoaderBase(RecordIndexBase index) {
        this.index = index;
    }

    /** Fetches the day's segments; 0 when the fetch went out. */
    protected abstract int doQuery(int timeline, int scale, int targetOrg, CommandListener listener);

    /** A segment the storage named by its file (url, local name, size). */
    protected abstract void handleRecord(Interval interval, String url, String localName, int fileSize);

    /** Called before each fetch. */
    protected abstract void prepareQuery();

    /** Whether a found segment is kept. */
    protected abstract boolean isValidRange(int start, int end);

    /** The day to load (any epoch second of it); its list in the index starts empty. */
    public RecordQuery setTime(int timestamp) {
        time = timestamp;
        index.ensureDayRecordMap();
        segments = new ArrayList<>();
        index.getDayRecordMap().put(TimeUtils2.formatDay(timestamp), segments);
        return this;
    }

    public RecordQuery setType(int type) {
        return this;
    }

    protected void addInterval(Interval interval) {
        if (covered.left == 0 || interval.left < covered.left) {
            covered.left = interval.left;
        }
        if (interval.right > covered.right) {
            covered.right = interval.right;
        }
    }

    @Override
    public boolean search(int startTime, int endTime, int type, int page, int pageSize, boolean reset) {
        setTime(startTime);
        setType(type);
        scanIndex = false;
        prepareQuery();
        return doQuery(startTime, endTime, type, null) == 0;
    }

    @Override
    public boolean searchByName(int page, int type, String startTime, String endTime, int pageSize,
                                String name, int startSeconds, int endSeconds, boolean reset) {
        return search(startSeconds, endSeconds, type, page, pageSize, reset);
    }

    @Override
    public RecordQuery setCallback(RecordLoadCallback callback) {
        loadCallback = callback;
        return this;
    }

    @Override
    public boolean isSearching() {
        return !scanIndex;
    }

    @Override
    public void cancel() {
        scanIndex = true;
        loadCallback = null;
    }

    @Override
    public int getStartTime() {
        return time;
    }

    /** Device record searches do not feed a cloud load. */
    @Override
    public boolean onRecord(int channel, int startTime, int endTime, int type, int count, boolean last) {
        return true;
    }
}
