package com.dalvafen.bussiness.device.cloud;

import com.dalvafen.bussiness.device.record.RecordSegment;
import com.dalvafen.bussiness.event.DataCallback;

/**
 * A cloud recording the cloud player plays and the download screens save: its start and length
 * in seconds, its playlist name, its day (yyyyMMdd), and its signed playlist on request.
 */
public interface CloudEvent extends RecordSegment {

    int getDuration();

    /** The name of its playlist in the storage, also the key of its cached files. */
    String getPath();

    String getDate();

    /** Asks the storage for the signed playlist; the callback gets code 1 and its text on success. */
    void getUrl(DataCallback callback);
}
