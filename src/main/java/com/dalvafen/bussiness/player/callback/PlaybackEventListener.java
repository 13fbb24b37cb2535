package com.dalvafen.bussiness.player.callback;

/**
 * Hears playback progress: position in milliseconds, total length, channel.
 */
public interface PlaybackEventListener {
    void onProgress(long position, long total, int channel);
}
