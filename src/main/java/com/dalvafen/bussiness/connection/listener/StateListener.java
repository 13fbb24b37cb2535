package com.dalvafen.bussiness.connection.listener;

/**
 * Receives the recordings a record search finds, one segment per call. Returning true ends the
 * search for this listener, which the connector then drops.
 */
public interface StateListener {

    /**
     * @param channel   the channel searched
     * @param startTime segment start, epoch seconds
     * @param endTime   segment end, epoch seconds
     * @param type      record type bit mask (bit 0/3 motion, bit 1 alarm, bit 4/5 humanoid)
     * @param count     segments sent so far in this search
     * @param last      true on the closing call of a search
     */
    boolean onRecord(int channel, int startTime, int endTime, int type, int count, boolean last);

    /**
     * A cloud recording day or range (start, end, entry offset and length, duration); the closing
     * call has finished true. Device searches report none.
     */
    default boolean onRecordRange(int startOffset, int endOffset, int entryOffset, int entryLength, int duration, boolean finished) {
        return false;
    }

    /**
     * A cloud recording segment: its range, local start and end times, record type, playlist,
     * storage kind and key prefix; returning false stops the segment list. Device searches take none.
     */
    default boolean onRecordFile(int startOffset, int endOffset, String startTimeIns, String endTimeIns, int type, String playlist, int index, int tokenIndex, boolean finished) {
        return false;
    }
}
