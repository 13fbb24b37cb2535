package com.dalvafen.bussiness.core.record.impl;

import com.bravora.commonutils.utils.Interval;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.device.record.RecordLoadCallback;
import com.dalvafen.bussiness.device.record.RecordQuery;
import com.dalvafen.bussiness.device.record.RecordSegment;
import com.dalvafen.bussiness.device.record.index.RecordIndexBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One record search on a device channel: sends the search, takes the segments the device reports
 * (as a connector StateListener, through onRecord), lets the subclass merge them into records,
 * and at the end files the records into the index by GMT day and tells the callback.
 */
public abstract class RecordSearchBase implements RecordQuery {

    protected final RecordIndexBase index;
    protected final List<RecordSegment> records = new ArrayList<>();
    private RecordLoadCallback callback;
    private volatile boolean searching;
    private int startTime;

    protected RecordSearchBase(RecordIndexBase index) {
        this.index = index;
    }

    /**
     * Called when a search starts over; subclasses drop their own merge state.
     */
    protected abstract void resetSearch();

    /**
     * Sends the search to the device; 0 when it went out.
     */
    protected abstract int sendSearchCommand(int startTime, int endTime, int frameRate, CommandListener listener);

    /**
     * One segment the device reported, with its type mask.
     */
    protected abstract void onRecordSegment(Interval subSeg, String name, String startTime, int typeMask);

    /**
     * The frame rate the device is asked to time its segments with.
     */
    protected int getFrameRate() {
        return 25;
    }

    protected void clearResults() {
        records.clear();
        resetSearch();
    }

    @Override
    public RecordQuery setCallback(RecordLoadCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public boolean isSearching() {
        return searching;
    }

    @Override
    public void cancel() {
        searching = false;
    }

    @Override
    public int getStartTime() {
        return startTime;
    }

    /**
     * Sends the search; texts, when given, are only carried for name searches.
     */
    protected boolean startSearch(int startTime, int endTime, String startText, String endText,
                                  int type, int page, int pageSize, boolean reset) {
        searching = true;
        this.startTime = startTime;
        int ret = sendSearchCommand(startTime, endTime, getFrameRate(), new CommandListener() {
            @Override
            public boolean handleConnectStatus(String host, int what, int arg) {
                return false;
            }

            @Override
            public void onCommandResult(String host, int what, int result) {
                if (result != 0) {
                    finish(result);
                }
            }
        });
        if (ret != 0) {
            searching = false;
        }
        return ret == 0;
    }

    /**
     * A segment from the device; the closing call (last) ends the search, and true tells the
     * connector to drop this listener.
     */
    public boolean onRecord(int channel, int startTime, int endTime, int type, int count, boolean last) {
        if (!searching) {
            return true;
        }
        if (endTime >= startTime && startTime > 0) {
            onRecordSegment(new Interval(startTime, endTime), null, null, type);
        }
        if (last) {
            finish(0);
            return true;
        }
        return false;
    }

    private void finish(int result) {
        if (!searching) {
            return;
        }
        searching = false;
        if (result == 0) {
            index.ensureDayRecordMap();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            for (RecordSegment record : records) {
                String day = format.format(new Date(record.getStartTime() * 1000L));
                List<RecordSegment> list = index.getDayRecordMap().get(day);
                if (list == null) {
                    list = new ArrayList<>();
                    index.getDayRecordMap().put(day, list);
                }
                if (!list.contains(record)) {
                    list.add(record);
                }
            }
            index.markLoaded();
        }
        if (callback != null) {
            callback.onLoaded(index.getDevice(), result != 0 ? result : (records.isEmpty() ? 1 : 0));
        }
    }
}
