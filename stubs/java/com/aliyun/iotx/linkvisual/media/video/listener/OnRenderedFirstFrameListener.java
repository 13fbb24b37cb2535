// Stand-in for the Aliyun LinkVisual media SDK (not served by any registry): player listener.
package com.aliyun.iotx.linkvisual.media.video.listener;

/**
 * Told of the first frame of a stream.
 */
public interface OnRenderedFirstFrameListener {
    void onRenderedFirstFrame();
}
