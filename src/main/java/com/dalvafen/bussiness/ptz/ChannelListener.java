/*
 * Callback that a PTZ controller calls with the id of a changed channel.
 */
package com.dalvafen.bussiness.ptz;

public interface ChannelListener {
    void onChannelChanged(int channelId);
}
