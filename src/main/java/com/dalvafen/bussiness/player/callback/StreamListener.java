package com.dalvafen.bussiness.player.callback;

import com.dalvafen.bussiness.core.channel.ChannelHost;

/**
 * Hears a player's report of a channel's first frame shown; the status tells the player that
 * reports it (0 a camera's stream, on the channel's state 15; 1 a cloud recording; 2 the
 * connector's media player).
 */
public interface StreamListener {
    void onStreamStatus(ChannelHost host, int channel, int status);
}
