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
}
