// Stand-in for the Aliyun LinkVisual media SDK (not served by any registry): player listener.
package com.aliyun.iotx.linkvisual.media.video.listener;

/**
 * Told of a new decoded frame, to be fetched with getYuvFrame().
 */
public interface OnExternalRenderListener {
    void onVideoFrameUpdate(int width, int height, long timeValue);
}
