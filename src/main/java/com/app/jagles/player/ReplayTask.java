/*
 * Runs on the view thread: it reports status 0 for the channel to mStreamSource and, within 180000
 * ms of a mode-2 start, schedules one reopen 200 ms later. For example, a start 100 s earlier
 * gives 100000, which passes. If mStreamSource is null, nothing happens, not even the reopen.
 */
package com.app.jagles.player;

import com.dalvafen.bussiness.core.channel.ChannelHost;

class ReplayTask implements Runnable {
    final StreamEventListener listener;
    final ChannelHost channel;
    final int channelIndex;

    ReplayTask(StreamEventListener listener, ChannelHost channel, int channelIndex) {
        this.listener = listener;
        this.channel = channel;
        this.channelIndex = channelIndex;
    }

    @Override
    public void run() {
        if(listener.player.mStreamSource != null) {
            listener.player.mStreamSource.onStreamStatus(channel, channelIndex, 0);

            //回放拉流开始的时间距现在不到3分钟时重新拉流
            if (listener.player.replayStartTime != 0
                    && (System.currentTimeMillis() - listener.player.replayStartTime) <= 180 * 1000) {
                // Cleared before scheduling, and reopenStream does not set it again, so later
                // events schedule no more reopens.
                listener.player.replayStartTime = 0;
                listener.player.surfaceView.postDelayed(new ReplayDelayTask(this), 200);
            }
        }
    }
}
