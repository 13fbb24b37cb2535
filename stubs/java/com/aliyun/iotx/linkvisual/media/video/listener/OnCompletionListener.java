// Stand-in for the Aliyun LinkVisual media SDK (not served by any registry): player listener.
package com.aliyun.iotx.linkvisual.media.video.listener;

/**
 * Told of the end of a recording.
 */
public interface OnCompletionListener {
    void onCompletion();
}
