package com.dalvafen.bussiness.device.record;

/**
 * A search of a channel's recordings on the device. Found segments land in the channel's record
 * index under their day ("yyyy-MM-dd"); the callback hears the end.
 */
public interface RecordQuery {

    /**
     * Searches [startTime, endTime] (epoch seconds) for records of the type mask; page and
     * pageSize are passed on; reset drops earlier results first. False when the search could not
     * be sent.
     */
    boolean search(int startTime, int endTime, int type, int page, int pageSize, boolean reset);

    /**
     * The same search with times given as text ("yyyy-MM-dd HH:mm:ss") and a file name.
     */
    boolean searchByName(int page, int type, String startTime, String endTime, int pageSize,
                         String name, int startSeconds, int endSeconds, boolean reset);

    RecordQuery setCallback(RecordLoadCallback callback);

    boolean isSearching();

    /** Drops the search: later answers of the device are ignored and the callback hears nothing. */
    void cancel();

    /** The start (epoch seconds) of the range last searched. */
    int getStartTime();
}
