// Stand-in for the Aliyun LinkVisual media SDK (not served by any registry): live player.
package com.aliyun.iotx.linkvisual.media.video.player;

/**
 * Plays a live stream; see {@link StreamPlayer} for how it reaches the stream server.
 */
public class LivePlayer extends StreamPlayer {
}
