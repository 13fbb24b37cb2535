/*
 * Reopens a channel with its stored type after ReplayTask's delay, unless the player has become
 * idle in the meantime.
 */
package com.app.jagles.player;

class ReplayDelayTask implements Runnable {
    final ReplayTask task;

    ReplayDelayTask(ReplayTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.listener.player.mIdle) {
            return;
        }
        ReplayTask replayTask = task;
        //重新拉流
        replayTask.listener.player.reopenStream(replayTask.channelIndex);
    }
}
