package com.app.jagles.connect.listener.record;

/**
 * Hears the records a device's card search finds (JAConnector.searchDeviceREC): one call per
 * record (start and end in seconds, its type bits, its number), then one with end 1 when the
 * search is over.
 */
public interface DeviceSearchRecordListener {

    void onSearchRecord(int startTime, int endTime, int recType, int index, int end);
}
