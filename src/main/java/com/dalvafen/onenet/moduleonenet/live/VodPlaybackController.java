/*
 * Plays recorded OneNet camera video over RTMP with the LinkVisual VodPlayer, pushing each decoded
 * YUV frame into a JAGLES VideoController bound to a JAGLSurfaceView. A caller sets
 * PROP_PLAYBACK_LOCAL_TIME and then switches PROP_PLAYBACK_STATE to true; this requests the VOD
 * address over HTTP, builds the rtmp URL from the response and prepares the player, and onPrepared
 * then starts it. The player exists only after a successful acquire. Its state listener starts and
 * cancels a one-second progress ticker, while a separate handler loop reports recording duration
 * during content recording. Release tears down the player, the cached renderer, both timers and
 * the device listener.
 */
package com.dalvafen.onenet.moduleonenet.live;

import android.os.CountDownTimer;
import android.os.Handler;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iotx.linkvisual.media.video.PlayerException;
import com.aliyun.iotx.linkvisual.media.video.beans.Yuv420pFrame;
import com.aliyun.iotx.linkvisual.media.video.listener.OnCompletionListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnErrorListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnExternalRenderListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPlayerStateChangedListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPreparedListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnRenderedFirstFrameListener;
import com.aliyun.iotx.linkvisual.media.video.player.VodPlayer;
import com.app.jagles.player.VideoController;
import com.app.jagles.view.JAGLSurfaceView;
import com.dalvafen.bussiness.command.PlayStateListener;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.device.record.RecordSegment;
import com.dalvafen.bussiness.device.DevicePlayer;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.http.http.callback.HttpCallback;
import com.dalvafen.onenet.moduleonenet.api.OnenetApi;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

public class VodPlaybackController extends DevicePlayer {

    /**
     * Created in initPlayer, which runs only when acquire succeeds; several public methods return
     * early while it is still null.
     */
    private VodPlayer player;

    /**
     * Segment start in epoch milliseconds, set when the playback state changes, so progress
     * callbacks can report absolute time rather than an offset into the stream.
     */
    private long startMillis;
    /**
     * A one-second ticker whose Long.MAX_VALUE duration makes it effectively endless; it is
     * started on player state 3 and cancelled on states 2 and 4 and in stopPlayback.
     */
    private CountDownTimer progressTimer;
    private JAGLSurfaceView surfaceView;
    private VideoController renderer;
    private Handler handler;
    /**
     * While content recording runs, this reads the recorded duration once a second, truncates it
     * to an int and passes it to onRecordError with 0 as the second argument. It keeps reposting
     * itself until removeCallbacks runs in stopPlayback, applyOption or release.
     */
    private Runnable durationUpdater = new Runnable() {
        @Override
        public void run() {
            recordSeconds = (int) player.getCurrentRecordingContentDuration();
            if (mEventListener != null) mEventListener.onRecordError(recordSeconds, 0);
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Registered in the constructor and unregistered in release. On event 6 it re-requests the
     * playback URL if the event's channel is flagged in PROP_STREAM_STATE, a segment is known and
     * playback is on; the request itself always uses channel 0.
     */
    private final DeviceStateListener stateListener = new DeviceStateListener() {
        @Override
        public void onStateChanged(ChannelHost channelHost, int what, int channel) {
            if (mIdle) return;
            switch (what) {
                case 6: {
                    boolean[] channelEnabled = (boolean[]) mProps.get("PROP_STREAM_STATE");
                    if (channelEnabled == null) return;
                    if (channelEnabled[channel] && playbackInfo != null
                            && Boolean.TRUE.equals(mProps.get("PROP_PLAYBACK_STATE"))) {
                        requestPlaybackUrl(0, playbackInfo);
                    }
                }
                break;
            }
        }

        @Override
        public int getPriority() {
            return 3;
        }
    };
    /**
     * The segment last captured by applyPlaybackState, kept so that stateListener can request the
     * same range again.
     */
    private RecordSegment playbackInfo;
    /**
     * -1 means no recording is active; queryValue returns this for every key.
     */
    protected int recordSeconds = -1;
    protected String recordPath = null;

    /**
     * Seeds defaults so that the unboxing casts in applyPlaybackState and resume find an Integer
     * channel and a Boolean state. The no-argument Handler binds to the looper of the constructing
     * thread.
     */
    public VodPlaybackController(@NonNull ChannelHost channelHost) {
        super(channelHost);
        mProps.put("PROP_CHANNEL", 0);
        mProps.put("PROP_PLAYBACK_TIME", 0);
        mProps.put("PROP_PLAYBACK_LOCAL_TIME", null);
        mProps.put("PROP_PLAYBACK_STATE", Boolean.FALSE);
        handler = new Handler();
        channelHost.registerEventListener(stateListener);
    }

    /**
     * Looks up the master key and OneNet id in the device's extra settings and asks OnenetApi for
     * the VOD server address and access token. A zero errno leads to URL building and player
     * preparation; a non-zero errno or a transport failure is posted to the handler as channel
     * notification -10.
     */
    private void requestPlaybackUrl(int channel, RecordSegment recordSegment) {
        ChannelHost channelHost = mDevice;
        if (channelHost == null) return;

        Map kvList = channelHost.getSettings().getExtraParams();
        OnenetApi.getInstance().getVodAddress((String) kvList.get("key_master_key"), (String) kvList.get("key_onenet_id"), channel, new HttpCallback() {
            private void notifyErrorCode() {
                if (mConfig != null) {
                    mConfig.onChannelNotify(mDevice, -10, channel);
                }
            }

            private void notifyFailure() {
                if (mConfig != null) {
                    mConfig.onChannelNotify(mDevice, -10, channel);
                }
            }

            @Override
            public void onResponse(Call call, int code, Object response) {
                // A response that arrives after the controller goes idle or loses its device is
                // dropped.
                if (mIdle || mDevice == null) return;

                JSONObject jsonObject = JSON.parseObject(response.toString());
                int errno = jsonObject.getInteger("errno");
                if (errno == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String addr = data.getString("addr");
                    String accessToken = data.getString("accessToken");

                    // The segment's times (epoch seconds) as local yyyyMMddHHmmss.
                    SimpleDateFormat localTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
                    // Start and end times are epoch seconds, so they are multiplied by 1000L for
                    // Date and formatted in the default time zone.
                    String startTime = localTime.format(new Date(recordSegment.getStartTime() * 1000L));
                    String endTime = localTime.format(new Date(recordSegment.getEndTime() * 1000L));
                    // play up to the last second of the end day
                    endTime = endTime.substring(0, 8) + "235959";
                    String cameraId = (String) kvList.get("key_onenet_id");

                    String fmt = "rtmp://%s/rvod/%s-%d-%s-%s?%s";
                    int streamId = channel + 1;
                    String url = String.format(fmt, addr, cameraId, streamId, startTime, endTime, accessToken);
                    // Sound is muted unless full screen, the same rule setFullScreen applies
                    // later.
                    player.setVolume(isFullScreen() ? 1f : 0f);
                    player.setDataSource(url);
                    player.prepare();
                } else if (handler != null) {
                    handler.post(() -> notifyErrorCode());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (!mIdle && mDevice != null && handler != null) {
                    handler.post(() -> notifyFailure());
                }
            }
        });
    }

    /**
     * Returns false when the map lacks PROP_PLAYBACK_STATE. Acting only on a change from the value
     * in mProps, it captures the stored segment and its start, then requests a URL or stops
     * playback. It does not store the new state itself, and it reads the segment from mProps, so
     * applyPlaybackLocalTime must run first in the same call.
     */
    private boolean applyPlaybackState(Map<String, Object> props) {
        Object o = props.get("PROP_PLAYBACK_STATE");
        if (o == null) return false;
        try {
            boolean newPlayState = (boolean) o;
            boolean oldPlayState = (boolean) mProps.get("PROP_PLAYBACK_STATE");
            if (newPlayState != oldPlayState) {
                RecordSegment recordSegment = (RecordSegment) mProps.get("PROP_PLAYBACK_LOCAL_TIME");
                startMillis = recordSegment != null ? recordSegment.getStartTime() * 1000L : 0L;
                playbackInfo = recordSegment;

                int channel = (int) mProps.get("PROP_CHANNEL");
                // When idle or when the channel is negative, the segment and start time are still
                // recorded but nothing is played or stopped.
                if (!mIdle && channel >= 0) {
                    if (newPlayState) {
                        // Starting needs a segment with a positive start time; this
                        // IllegalStateException is not caught below, because only
                        // ClassCastException is.
                        if (recordSegment == null || startMillis <= 0) {
                            throw new IllegalStateException("Play time has not been set!");
                        }
                        requestPlaybackUrl(channel, recordSegment);
                    } else {
                        stopPlayback();
                    }
                }
            }
            return true;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("value of PROP_PLAYBACK_STATE is illegal");
        }
    }

    /**
     * Writes the segment into mProps straight away, so applyPlaybackState in the same
     * setProperties call sees it. A null value returns false and leaves the earlier segment in
     * place.
     */
    private boolean applyPlaybackLocalTime(Map<String, Object> props) {
        Object o = props.get("PROP_PLAYBACK_LOCAL_TIME");
        if (o == null) return false;
        try {
            RecordSegment time = (RecordSegment) o;
            mProps.put("PROP_PLAYBACK_LOCAL_TIME", time);
            return true;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("value of PROP_PLAYBACK_LOCAL_TIME is illegal");
        }
    }

    /**
     * Performs no checks and always returns true.
     */
    private boolean acceptPlaybackProps(Map<String, Object> props) {
        return true;
    }

    /**
     * Creates the ticker only once and does not start it; player state 3 starts it, and a
     * cancelled CountDownTimer can be started again.
     */
    private void startProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (mObserver != null) {
                        // With startMillis 1,000,000 and a player position of 5,000, this reports
                        // 1,005,000.
                        mObserver.onProgress(startMillis + player.getCurrentPosition(), 0, 0);
                    }
                }

                @Override
                public void onFinish() {
                }
            };
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    /**
     * Stops the player and the ticker, and removes the duration loop even when no player exists.
     */
    protected void stopPlayback() {
        if (player != null) {
            player.stop();
            if (progressTimer != null) {
                progressTimer.cancel();
            }
        }
        handler.removeCallbacks(durationUpdater);
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public boolean acquire() {
        // A new player is built only when the base class grants the acquire.
        boolean acquired = super.acquire();
        if (acquired) {
            initPlayer();
        }
        return acquired;
    }


    @Override
    public void startPlay(String localPath, int index, boolean showTime) {
        // Starts content recording into localPath. On success it resets the seconds counter,
        // records the path, notifies the listener and starts the duration loop. A false return
        // leaves the state unchanged, and exceptions are printed and swallowed.
        if (player == null) return;

        File file = new File(localPath);
        try {
            if (!player.startRecordingContent(file)) return;

            recordSeconds = 0;
            recordPath = localPath;
            if (mEventListener != null) mEventListener.onRecordStart();
            handler.post(durationUpdater);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean resume() {
        // A successful resume switches off any active playback in mProps and stops the player.
        boolean resumed = super.resume();
        if (resumed) {
            if ((boolean) mProps.get("PROP_PLAYBACK_STATE")) {
                mProps.put("PROP_PLAYBACK_STATE", false);
                stopPlayback();
            }
        }
        return resumed;
    }

    @Override
    public boolean applyOption(int option, boolean fromUser) {
        // Ends an active recording; isSupportedMode only checks for a recording path, whatever the
        // option. It stops recording, halts the duration loop, reports the path and clears both
        // recording fields.
        if (!isSupportedMode(option)) return false;

        boolean stopped = player.stopRecordingContent();
        handler.removeCallbacks(durationUpdater);
        if (mEventListener != null) {
            mEventListener.onRecordFinish(recordPath, fromUser);
        }
        recordSeconds = -1;
        recordPath = null;

        return stopped;
    }

    @Override
    public boolean acceptsIndex(int index) {
        // True only in player state 3, the same state that starts the progress ticker.
        if (player == null) return false;

        int playState = player.getPlayState();
        return playState == 3;
    }

    @Override
    public PlayerControl bindSurfaceView2(SurfaceView surfaceView) {
        // Binding is refused with null once initialized. Renderers are cached in sTags by the
        // view's hash code, so rebinding the same view reuses its VideoController.
        if (mInitialized) return null;

        if (!(surfaceView instanceof JAGLSurfaceView)) {
            throw new IllegalArgumentException("View must extend JAGLSurfaceView!");
        }

        this.surfaceView = (JAGLSurfaceView) surfaceView;

        // must use the surfaceView's hashCode as key..
        renderer = (VideoController) sTags.get(surfaceView.hashCode());
        if (renderer == null) {
            renderer = new VideoController(this.surfaceView, false);
            sTags.put(surfaceView.hashCode(), renderer);
        }

        super.bindSurfaceView2(surfaceView);

        return renderer;
    }

    @Override
    public void setOption(String file, int index, int state) {
        // Takes a snapshot into the given file and reports the result, with the given state and
        // index, to every registered listener.
        if (player == null) return;

        boolean snapshotted = player.snapShotToFile(new File(file));
        if (mListeners != null && mListeners.size() > 0) {
            for (PlayStateListener listener : mListeners) {
                listener.onPlayStatus(snapshotted, state, index);
            }
        }
    }

    @Override
    public void setFullScreen(boolean isFullScreen) {
        // Does nothing when the value is unchanged; otherwise it updates the base flag and sets
        // the volume to full or to silent.
        if (player == null) return;
        if (mFullScreen == isFullScreen) return;

        super.setFullScreen(isFullScreen);
        player.setVolume(isFullScreen ? 1f : 0f);
    }

    @Override
    public PlayerControl ensureSurface() {
        super.ensureSurface();
        return renderer;
    }

    @Override
    public int queryValue(int key) {
        return recordSeconds;
    }

    @Override
    public boolean isSupportedMode(int option) {
        return recordPath != null;
    }

    @Override
    public void setProperties(Map<String, Object> props) {
        // Order matters: the local time must be stored before the state is applied, and only then
        // does the base class see the map.
        acceptPlaybackProps(props);
        applyPlaybackLocalTime(props);
        applyPlaybackState(props);
        super.setProperties(props);
    }

    @Override
    public boolean pause() {
        // The player is paused only if the base class accepted the pause; unpause below mirrors
        // this with start.
        boolean paused = super.pause();
        if (paused) {
            player.pause();
        }
        return paused;
    }

    @Override
    public void release(boolean releaseSurface) {
        // Only the current player releases. The renderer is released only when releaseSurface is
        // set and its cache entry exists. Nulling the handler makes later HTTP callbacks skip
        // their posts, because both check it for null.
        if (!isCurrent()) return;

        if (player != null) {
            player.release();
        }
        if (releaseSurface) {
            if (surfaceView != null && sTags.indexOfKey(surfaceView.hashCode()) >= 0) {
                sTags.remove(surfaceView.hashCode());
                renderer.release();
            }
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacks(durationUpdater);
            handler = null;
        }

        renderer = null;
        surfaceView = null;

        if (mDevice != null) {
            mDevice.unregisterEventListener(stateListener);
        }

        super.release(releaseSurface);
    }

    @Override
    public boolean unpause() {
        boolean unpaused = super.unpause();
        if (unpaused) {
            player.start();
        }
        return unpaused;
    }

    protected void initPlayer() {
        // Wires every player callback, then creates the progress ticker last.
        player = new VodPlayer();
        player.setUseExternalRender(true);
        player.setOnExternalRenderListener(new OnExternalRenderListener() {
            @Override
            public void onVideoFrameUpdate(int width, int height, long timeStamp) {
                if (mIdle) return;
                // Each frame is copied from the YUV direct buffer's backing array and pushed with
                // the current split, but not while idle.
                Yuv420pFrame yuv = player.getYuvFrame();
                if (yuv != null && yuv.getDirectBuffer() != null) {
                    byte[] data = yuv.getDirectBuffer().array();
                    if (renderer != null) {
                        renderer.pushFrame(width, height, data, 0L, data.length, 0, true, getSplit(), 0, 0, 0L);
                    }
                }
            }
        });
        player.setOnRenderedFirstFrameListener(new OnRenderedFirstFrameListener() {
            @Override
            public void onRenderedFirstFrame() {
                // The first rendered frame is reported to the stream source.
                if (mStreamSource != null) {
                    mStreamSource.onStreamStatus(mDevice, 0, 2);
                }
            }
        });
        player.setOnErrorListener(new OnErrorListener() {
            @Override
            public void onError(PlayerException e) {
                // Any player error is reported as the same -10 notification, always on channel 0.
                if (mConfig != null) {
                    mConfig.onChannelNotify(mDevice, -10, 0);
                }
            }
        });
        player.setOnPlayerStateChangedListener(new OnPlayerStateChangedListener() {
            @Override
            public void onPlayerStateChange(int newState) {
                // All three handled states reset the loading indicator; state 3 starts the
                // progress ticker, and states 2 and 4 cancel it.
                switch (newState) {
                    case 2: {
                        if (renderer != null) {
                            renderer.showLoading(0);
                        }
                        if (progressTimer != null) {
                            progressTimer.cancel();
                        }
                    }
                    break;
                    case 3: {
                        if (renderer != null) {
                            renderer.showLoading(0);
                        }
                        // initPlayer creates the ticker right after registering these listeners,
                        // so it exists by the time prepare can lead here.
                        progressTimer.start();
                    }
                    break;
                    case 4: {
                        if (renderer != null) {
                            renderer.showLoading(0);
                        }
                        if (progressTimer != null) {
                            progressTimer.cancel();
                        }
                    }
                    break;
                }
            }
        });
        player.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                // prepare is called from requestPlaybackUrl, so playback starts as soon as the
                // stream is ready.
                player.start();
            }
        });
        player.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                if (mExtension != null) {
                    mExtension.onPlayComplete();
                }
            }
        });
        startProgressTimer();
    }

}
