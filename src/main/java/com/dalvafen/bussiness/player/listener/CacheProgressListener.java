package com.dalvafen.bussiness.player.listener;

/**
 * Hears how far the cloud player has cached a recording: the segments saved so far out of the
 * playlist's count.
 */
public interface CacheProgressListener {
    void onCacheProgress(int cached, int total);
}
