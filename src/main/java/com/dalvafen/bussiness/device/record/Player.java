package com.dalvafen.bussiness.device.record;

import com.dalvafen.bussiness.core.channel.ChannelBase;

import java.util.List;

/**
 * A channel's index of recordings on the device: the days that have records, the segments found
 * per day, and lookups by time for the playback timeline.
 */
public interface Player {

    void setDevice(ChannelBase device);

    boolean isLoaded();

    void loadRecordDays(RecordLoadCallback callback);

    RecordQuery createQuery();

    RecordQuery getQuery();

    List<RecordSegment> getRecordsAround(int start, int range);

    int getLastEndTime(String... date);

    void clear();

    RecordSegment findRecordAtTime(int start);

    RecordSegment findRecordOrNext(int start);

    RecordSegment findRecordAtPosition(int start, int endPosition);

    List<RecordSegment> getDayRecords();

    boolean isLoadedRecently(int channel, int timeout);

    List<RecordSegment> getRecords(String... date);

    boolean hasRecords(String day);
}
