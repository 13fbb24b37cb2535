/*
 * Receives the channel and an int flag from a channel operation.
 */
package com.dalvafen.bussiness.device.channel;

import com.dalvafen.bussiness.core.channel.ChannelBase;

public interface ResultCallback {
    public void onResult(ChannelBase channel, int flag);
}
