// Stand-in for the Aliyun LinkVisual media SDK (not served by any registry): recording player.
package com.aliyun.iotx.linkvisual.media.video.player;

/**
 * Plays a recorded stream to its end, then tells its completion listener; see
 * {@link StreamPlayer} for how it reaches the stream server.
 */
public class VodPlayer extends StreamPlayer {
}
