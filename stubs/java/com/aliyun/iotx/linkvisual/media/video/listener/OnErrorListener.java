// Stand-in for the Aliyun LinkVisual media SDK (not served by any registry): player listener.
package com.aliyun.iotx.linkvisual.media.video.listener;

import com.aliyun.iotx.linkvisual.media.video.PlayerException;

/**
 * Told of a playback error.
 */
public interface OnErrorListener {
    void onError(PlayerException e);
}
