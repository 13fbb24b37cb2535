package com.dalvafen.bussiness.player.callback;

import com.dalvafen.bussiness.core.channel.ChannelHost;

/**
 * Hears a player's notices about a channel (negative codes: -10 offline, -20 auth failed, -30
 * device notice, -50 stream refused, -150 offline by server).
 */
public interface DeviceEventListener {
    void onChannelNotify(ChannelHost host, int code, int channel);
}
