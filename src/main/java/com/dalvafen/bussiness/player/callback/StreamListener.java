package com.dalvafen.bussiness.player.callback;

import com.dalvafen.bussiness.core.channel.ChannelHost;

/**
 * Hears a player's stream status for a channel (0 stopped, 2 first frame shown).
 */
public interface StreamListener {
    void onStreamStatus(ChannelHost host, int channel, int status);
}
