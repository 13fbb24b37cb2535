// Stand-in for the Aliyun LinkVisual media SDK (not served by any registry): player listener.
package com.aliyun.iotx.linkvisual.media.video.listener;

/**
 * Told of a change of play state (1 idle, 2 buffering, 3 playing, 4 ended or paused).
 */
public interface OnPlayerStateChangedListener {
    void onPlayerStateChange(int newState);
}
