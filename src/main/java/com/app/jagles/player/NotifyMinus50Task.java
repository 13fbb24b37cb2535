/*
 * Forwards code -50 for one channel to the player's mConfig on the view thread; mConfig is read
 * when the task runs, and a null value skips the call.
 */
package com.app.jagles.player;

class NotifyMinus50Task implements Runnable {
    final StreamEventListener listener;
    final int channelIndex;

    NotifyMinus50Task(StreamEventListener listener, int channelIndex) {
        this.listener = listener;
        this.channelIndex = channelIndex;
    }

    @Override
    public void run() {
        if (listener.player.mConfig != null) {
            listener.player.mConfig.onChannelNotify(listener.player.mDevice, -50, channelIndex);
        }
    }
}
