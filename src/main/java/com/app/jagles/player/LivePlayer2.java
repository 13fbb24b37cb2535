/*
 * Plays one channel through the JAConnectorV2 singleton, tracked by a single playerHandle. acquire
 * shows loading and, on a BackgroundExecutor thread, registers this object as the connector's
 * progress listener and starts play, storing the handle. resume hides loading and, on that
 * executor, stops play if a start was requested. The connector's onPlayProgress posts to the view
 * thread, where the first callback after a start or stop sets frameShown, hides loading and
 * reports stream status. Recording, capture, pause and unpause all pass the current playerHandle,
 * so they act on the most recent start.
 */
package com.app.jagles.player;

import com.app.jagles.channel.ChannelInfo;
import com.app.jagles.util.thread.BackgroundExecutor;
import com.app.jagles.connect.JAConnectorV2;
import com.dalvafen.bussiness.command.PlayStateListener;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.device.listener.PlayProgressListener;

import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 通过JAConnectorV2拉流播放的播放管理器
 */
public class LivePlayer2 extends HardwareVideoPlayer implements PlayProgressListener {

    /**
     * Handle from the last playerStartPlay call; it is written on the executor thread under
     * playerLock and read without it by the record, capture and pause calls.
     */
    private long playerHandle;
    /**
     * Cleared by each start and stop and set by the first progress callback; volatile because it
     * is written on executor and view threads and read by acceptsIndex.
     */
    private volatile boolean frameShown = false;
    /**
     * Set before a start is issued and cleared by the stop task, so playerStopPlay reaches the
     * connector only if a start was requested since the last stop.
     */
    private boolean playRequested;
    /**
     * Serialises playerStartPlay and playerStopPlay, so a start task and a stop task queued close
     * together do not overlap.
     */
    private final ReentrantLock playerLock = new ReentrantLock();

    /**
     * Registered in the constructor and removed in release; it forwards play status to mListeners
     * and adds elapsed time to the recording count under key 0.
     */
    private final DeviceStateListener progressListener = new DeviceStateListener() {

        @Override
        public void onStatusChanged(int playType, int playMode, int state) {
            if (mIdle) {
                return;
            }
            if (mListeners == null || mListeners.size() <= 0) {
                return;
            }
            for (PlayStateListener listener : mListeners) {
                listener.onPlayStatus(playType == 1, playMode, state);
            }
        }

        @Override
        public void onTimeAdvanced(long progress, int channelIndex) {
            if (mIdle) {
                return;
            }
            // Only key 0 is read, which matches startPlay called with mode 0; -1 means no count
            // exists and the update is dropped.
            final int current = channelFlags.get(0, -1);
            if (current == -1) {
                return;
            }
            // Adds the new progress to the running count, e.g. count 5 and progress 2 store 7; the
            // cast truncates to int.
            int update = (int) (progress + current);
            channelFlags.put(0, update);
            if (null != mEventListener) {
                mEventListener.onRecordError(update, 0);
            }
        }

        @Override
        public int getPriority() {
            return 2;
        }
    };

    public LivePlayer2(ChannelHost channelHost) {
        super(channelHost);
        // The listener stays registered until release removes it.
        mDevice.registerEventListener(progressListener);
    }


    @Override
    public boolean acquire() {
        // Play starts only when super.acquire succeeds; otherwise nothing is queued and false is
        // returned.
        if (super.acquire()) {
            // Loading on index 0 stays until onPlayProgress hides it.
            renderer.showLoading(0);
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Skip if the player was mIdle before the task ran.
                    if (mIdle) {
                        return;
                    }
                    // Marked before the start so the next resume task knows a stop is needed.
                    playRequested = true;
                    playerLock.lock();
                    try {
                        frameShown = false;
                        if (mDevice != null) {
                            // Set before playerStartPlay so progress for this start reaches
                            // onPlayProgress.
                            JAConnectorV2.getInstance().setPlayProgressListener(LivePlayer2.this);
                            String dst = mDevice.getChannelAddress();
                            // The settings are cast to ChannelInfo; any other settings type throws
                            // ClassCastException on the executor thread.
                            String streamUrl = ((ChannelInfo) mDevice.getSettings()).getStreamUrl();
                            playerHandle = JAConnectorV2.getInstance().playerStartPlay(
                                    0, dst, streamUrl, 0, 0);
                            // Replay mode 0 is applied to the new handle right after the start.
                            JAConnectorV2.getInstance().playerChangeReplayMode(playerHandle, 0);
                        }
                    } finally {
                        playerLock.unlock();
                    }
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void startPlay(String name, int mode, boolean stop) {
        // Record state is kept only when the connector reports success; a false result leaves the
        // maps unchanged and sends no event.
        if (JAConnectorV2.getInstance().playerStartRecord(playerHandle, name)) {
            // The count starts at 0 under mode; onTimeAdvanced adds to it only when mode is 0.
            channelFlags.put(mode, 0);
            channelNames.put(mode, name);
            if (mEventListener != null) {
                mEventListener.onRecordStart();
            }
        }
    }

    @Override
    public boolean resume() {
        if (super.resume()) {
            if (renderer != null) {
                renderer.hideLoading(0);
            }
            // Reset so acceptsIndex reports false until progress arrives again.
            frameShown = false;
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The flag is cleared before stopping, so a second queued stop finds it false
                    // and does nothing.
                    if(playRequested) {
                        playRequested = false;
                        playerLock.lock();
                        try {
                            JAConnectorV2.getInstance().playerStopPlay(playerHandle);
                        } finally {
                            playerLock.unlock();
                        }
                    }
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public boolean applyOption(int mode, boolean stop) {
        // A mode with no stored name has no recording, so false is returned without calling the
        // connector.
        String name = channelNames.get(mode);
        if (name == null) {
            return false;
        }
        // Stops recording on the current handle; stop is only passed on to onRecordFinish.
        JAConnectorV2.getInstance().playerStopRecord(playerHandle);
        channelFlags.delete(mode);
        channelNames.remove(mode);
        if (null != mEventListener) {
            mEventListener.onRecordFinish(name, stop);
        }
        return true;
    }

    @Override
    public void setOption(String path, int channel, int mode) {
        // Only path and channel reach the connector; mode is not used.
        JAConnectorV2.getInstance().playerCapture(playerHandle, path, channel);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getSplit() {
        return 0;
    }

    @Override
    protected Object getProperty(String name, int index) {
        switch (name) {
            case "PROP_STREAM_STATE":
                // Fixed values for every index: state true, type and mode 0; other names go to the
                // superclass.
                return true;

            case "PROP_STREAM_TYPE":
            case "PROP_STREAM_MODE":
                return 0;

            default:
                return super.getProperty(name, index);
        }
    }

    @Override
    public boolean acceptsIndex(int mode) {
        // Ignores mode; true only after a progress callback that follows the latest start or stop.
        return frameShown;
    }

    @Override
    public boolean pause() {
        if (super.pause()) {
            // The connector is paused only when the superclass accepts the pause.
            JAConnectorV2.getInstance().playerPausePlay(playerHandle);
            return true;
        }
        return false;
    }

    @Override
    public boolean unpause() {
        if (super.unpause()) {
            JAConnectorV2.getInstance().playerResumePlay(playerHandle);
            return true;
        }
        return false;
    }

    @Override
    public void setProperties(Map<String, Object> properties) {
    }

    @Override
    public void release(boolean clear) {
        // Release runs only when this player is current; otherwise both listeners stay registered.
        if (!isCurrent()) {
            return;
        }
        // Detaches from the connector and the device before super.release, so no further callbacks
        // reach this player.
        JAConnectorV2.getInstance().clearPlayProgressListener(this);
        if (mDevice != null) {
            mDevice.unregisterEventListener(progressListener);
        }
        super.release(clear);
    }

    @Override
    public void onPlayProgress(final int pos, int total) {
        if (mIdle) {
            return;
        }
        // Work is posted to the view's thread; mIdle is checked again there because release can
        // happen between post and run.
        surfaceView.post(new Runnable() {
            @Override
            public void run() {
                if (mIdle) {
                    return;
                }
                // Runs once per start or stop cycle, since both reset frameShown.
                if (!frameShown) {
                    frameShown = true;
                    renderer.hideLoading(0);
                    if (null != mStreamSource) {
                        // Reports status 2 on index 0, once per cycle.
                        mStreamSource.onStreamStatus(mDevice, 0, 2);
                    }
                }
                if (null != mObserver) {
                    // Multiplies as a long, so pos 3 gives 3000, and large positions cannot
                    // overflow int.
                    mObserver.onProgress(pos * 1000L, total, 0);
                }
            }
        });
    }

}
