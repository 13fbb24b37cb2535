package com.dalvafen.bussiness.device.listener;

/**
 * Hears the native media player's progress: the current position and the next I-frame's time.
 */
public interface PlayProgressListener {
    void onPlayProgress(int current, int nextIFramePts);
}
