package com.dalvafen.bussiness.device.cloud;

import com.dalvafen.bussiness.event.DataCallback;

/**
 * Fetches the signed playlist of a cloud recording from the storage that holds it (its storage
 * kind and key prefix); the callback gets code 1 and the playlist text on success.
 */
public interface CloudOperator {

    void requestPlaylist(int type, int index, String playlist, DataCallback callback);

    /** Signs the address a recording's file plays from; the callback gets it (null when not had). */
    void requestPlayUrl(int type, int prefix, String fileName, DataCallback callback);
}
