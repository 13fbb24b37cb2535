/*
 * Plays a OneNet camera's live video through one shared LivePlayer that decodes RTMP and hands YUV
 * frames to a VideoController drawn on a JAGLSurfaceView. Each channel's stream type and open flag
 * live in arrays in mProps; setProperties changes them, and opening a channel asks OnenetApi for
 * an RTMP address, sets it as the player's source, prepares it and starts it once prepared.
 * Because all channels share the player, streamIndex holds the last channel opened and the
 * player's listeners report against it. startPlay and applyOption bracket a recording whose
 * duration a Handler ticker reports every second. The renderer comes from bindSurfaceView2, so
 * that binding has to happen before frames or stream-state changes arrive.
 */
package com.dalvafen.onenet.moduleonenet.live;

import android.os.Handler;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iotx.linkvisual.media.video.PlayerException;
import com.aliyun.iotx.linkvisual.media.video.beans.Yuv420pFrame;
import com.aliyun.iotx.linkvisual.media.video.listener.OnErrorListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnExternalRenderListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPlayerStateChangedListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPreparedListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnRenderedFirstFrameListener;
import com.aliyun.iotx.linkvisual.media.video.player.LivePlayer;
import com.app.jagles.player.VideoController;
import com.app.jagles.view.JAGLSurfaceView;
import com.dalvafen.bussiness.command.PlayStateListener;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.device.DevicePlayer;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.http.http.callback.HttpCallback;
import com.dalvafen.onenet.moduleonenet.api.OnenetApi;
import com.bravora.commonutils.pojo.Size;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

import okhttp3.Call;

public class OneNetLivePlayer extends DevicePlayer {
    /**
     * Host event hook with priority 3; while not idle, event 6 reopens channel objCode if its open
     * flag is set, and every other code is ignored.
     */
    private final DeviceStateListener streamStateListener = new DeviceStateListener() {
        @Override
        public int getPriority() {
            return 3;
        }

        @Override
        public void onStateChanged(ChannelHost device, int msgCode, int objCode) {
            if (mIdle) {
                return;
            }
            switch (msgCode) {
                case 6:
                    // reopen the channel if its stream is marked as opened
                    boolean[] state = (boolean[]) mProps.get("PROP_STREAM_STATE");
                    if (state == null) {
                        break;
                    }
                    // objCode is used directly as an array index, so it must be below the host's
                    // channel count.
                    if (state[objCode]) {
                        openStream(objCode);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private JAGLSurfaceView surfaceView;
    private VideoController renderer;
    private LivePlayer player;
    private int retryCount;
    private int streamIndex;
    /**
     * Retry budget for error sub code 1100; retryStream allows three reopen attempts, and the
     * counter resets when the player is created or reaches state 3.
     */
    private int maxRetryCount = 3;

    /**
     * -1 means no recording; startPlay sets it to 0, the ticker updates it, applyOption puts it
     * back to -1, and queryValue returns it.
     */
    protected int recordDuration = -1;
    /**
     * Non-null only while a recording runs; isSupportedMode checks only this, so applyOption acts
     * only after a successful startPlay.
     */
    protected String recordPath = null;

    /**
     * Reposts itself every 1000 ms on handler until applyOption, closeStream or release removes
     * it, passing the current duration to onRecordError with 0 as the second argument.
     */
    private Runnable recordingTicker = new Runnable() {
        @Override
        public void run() {
            recordDuration = (int) player.getCurrentRecordingContentDuration();

            if (mEventListener != null) {
                mEventListener.onRecordError(recordDuration, 0);
            }

            handler.postDelayed(this, 1000);
        }
    };

    private Handler handler;

    public OneNetLivePlayer(ChannelHost host) {
        super(host);

        // One slot per channel: every type starts at 1 and every open flag at false, so no stream
        // opens until setProperties sets a flag.
        int[] types = new int[host.getChannelCount()];
        boolean[] state = new boolean[host.getChannelCount()];
        Arrays.fill(types, 1);
        Arrays.fill(state, false);

        mProps.put("PROP_STREAM_TYPE", types);
        mProps.put("PROP_STREAM_STATE", state);

        // The no-argument Handler binds to the constructing thread's Looper, so the ticker runs on
        // that thread and the constructor needs a thread that has a Looper.
        handler = new Handler();
        host.registerEventListener(streamStateListener);
    }

    @Override
    public boolean acquire() {
        // After a successful acquire, every flagged channel is reopened; they share one player, so
        // the last index opened becomes streamIndex.
        boolean result = super.acquire();
        if (result) {
            boolean[] state = (boolean[]) mProps.get("PROP_STREAM_STATE");
            for (int i=0;i<state.length;i++) {
                if (state[i]) {
                    openStream(i);
                }
            }
        }

        return result;
    }

    @Override
    public void startPlay(String filePath, int size, boolean noAudio) {
        // Without a player there is nothing to record; if startRecordingContent returns false, the
        // method returns without any listener event.
        if (player == null) {
            return;
        }

        File recordFile = new File(filePath);

        try {
            if (!player.startRecordingContent(recordFile)) {
                return;
            }

            recordDuration = 0;
            recordPath = filePath;

            if (mEventListener != null) {
                mEventListener.onRecordStart();
            }

            // post runs the first tick at once, so listeners get a duration near 0 right after
            // onRecordStart.
            handler.post(recordingTicker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean resume() {
        // After a successful super.resume, the player is stopped once for each flagged channel;
        // closeStream ignores the index, so this repeats the stop on the same player, while the
        // flags stay set so acquire can reopen those channels.
        boolean result = super.resume();
        if (result) {
            // stop the opened streams
            boolean[] state = (boolean[]) mProps.get("PROP_STREAM_STATE");
            for (int i=0;i<state.length;i++) {
                if (state[i]) {
                    closeStream();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean applyOption(int mode, boolean save) {
        // mode itself is not examined: isSupportedMode only tests recordPath, so this returns
        // false when no recording is active.
        if (!isSupportedMode(mode)) {
            return false;
        }

        // The stop result is returned, and save is passed on to onRecordFinish together with the
        // path recorded by startPlay.
        boolean result = player.stopRecordingContent();

        handler.removeCallbacks(recordingTicker);

        if (mEventListener != null) {
            mEventListener.onRecordFinish(recordPath, save);
        }

        recordDuration = -1;
        recordPath = null;

        return result;
    }

    @Override
    public Size getSize(int channelIndex) {
        // The size comes from the shared player whatever channelIndex is passed, and the player
        // must already exist.
        int width = player.getVideoWidth();
        int height = player.getVideoHeight();

        return new Size(width, height);
    }

    @Override
    public boolean acceptsIndex(int channelIndex) {
        if (player == null) {
            return false;
        }

        // True only in player state 3, the state in which the state listener hides the loading
        // view and resets retries; channelIndex is not examined.
        return player.getPlayState() == 3;
    }

    @Override
    public PlayerControl bindSurfaceView2(SurfaceView surfaceView) {
        // Returns null once initialized, so a second binding on the same player is refused.
        if (mInitialized) {
            return null;
        }
        if (surfaceView instanceof JAGLSurfaceView) {
            this.surfaceView = (JAGLSurfaceView) surfaceView;
        } else {
            throw new IllegalArgumentException("View must extend JAGLSurfaceView!");
        }

        super.bindSurfaceView2(this.surfaceView);

        // Renderers are cached in sTags under the view's hashCode, so binding the same view again
        // reuses its VideoController; release removes the entry.
        renderer = (VideoController) sTags.get(surfaceView.hashCode());
        if (renderer == null) {
            renderer = new VideoController(this.surfaceView, false);
            sTags.put(this.surfaceView.hashCode(), renderer);
        }
        return renderer;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void setOption(String file, int i, int time) {
        if (player == null) {
            return;
        }

        File pFile = new File(file);

        // Writes a snapshot from the shared player to file, then passes the result to each
        // PlayStateListener along with time and i.
        boolean result = player.snapShotToFile(pFile);

        if (mListeners != null && mListeners.size() > 0) {
            for (PlayStateListener listener : mListeners) {
                listener.onPlayStatus(result, time, i);
            }
        }
    }

    @Override
    public void setFullScreen(boolean full) {
        if (player == null) {
            return;
        }

        // Acts only on a change; the volume becomes 1 in full screen and 0 otherwise, the same
        // rule openStream applies for each new source.
        if (mFullScreen == full) {
            return;
        }

        super.setFullScreen(full);

        player.setVolume(full ? 1.0f : 0.0f);
    }

    @Override
    public PlayerControl ensureSurface() {
        super.ensureSurface();
        return renderer;
    }

    private void retryStream(int index) {
        // A channel that has used all three retries is reported with code 2, the same code sent
        // when an address request fails. For example, retryCount 0, 1 and 2 permit reopens, and a
        // fourth 1100 error sends the notification.
        if (retryCount >= maxRetryCount) {
            if (mConfig != null) {
                mConfig.onChannelNotify(mDevice, 2, index);
            }
            return;
        }

        retryCount += 1;

        openStream(index);
    }

    private boolean applyStreamState(Map<String, Object> props) {
        // remove consumes the key so that super.setProperties never sees it; the value must map
        // channel indices to open flags, and a ClassCastException becomes an
        // IllegalArgumentException.
        Object value = props.remove("PROP_STREAM_STATE");
        if (value == null) {
            return false;
        }
        try {
            Map<Integer, Boolean> newStates = (Map<Integer, Boolean>) value;
            boolean[] oldStates = (boolean[]) mProps.get("PROP_STREAM_STATE");
            for (int index : newStates.keySet()) {
                boolean newState = newStates.get(index);
                // Only changed flags act; the flag is stored even while idle, so a later acquire
                // opens it. Opening shows loading for that index, and closing stops the shared
                // player whatever the index.
                if (newState != oldStates[index]) {
                    oldStates[index] = newState;
                    if (mIdle) {
                        continue;
                    }
                    if (newState) {
                        renderer.showLoading(index);
                        openStream(index);
                    } else {
                        closeStream();
                    }
                }
            }
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("value of PROP_STREAM_STATE is illegal");
        }

        return true;
    }

    private boolean applyStreamType(Map<String, Object> props) {
        // The value is a channel index, not a type; that channel's type flips, e.g. types[2] = 1
        // gives (1 + 1) % 2 = 0, and 0 gives 1.
        Object outValue = props.remove("PROP_STREAM_TYPE");
        if (outValue == null) {
            return false;
        }

        try {
            final int index = (int) outValue;
            final int[] types = (int[]) mProps.get("PROP_STREAM_TYPE");
            boolean[] oldStates = (boolean[]) mProps.get("PROP_STREAM_STATE");

            // toggle between the two stream types
            types[index] = (types[index]+1)%2;

            // While idle only the stored type changes, and no server request is made.
            if (mIdle) {
                return true;
            }

            // Only an open channel asks the server to switch its type; on errno 0 with cmd_status
            // 2 the channel reopens to pick up the new stream, and failures are ignored.
            if (oldStates[index]) {
                Map<String, String> channelInfo = mDevice.getSettings().getExtraParams();
                OnenetApi.getInstance().switchStreamType(channelInfo.get("key_master_key"), channelInfo.get("key_onenet_id"), index, types[index], new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, int code, Object extra) {
                        JSONObject resp = JSON.parseObject(extra.toString());
                        if (resp.getInteger("errno") == 0) {
                            int cmd_status = resp.getJSONObject("data").getInteger("cmd_status");
                            if (cmd_status == 2) {
                                openStream(index);
                            }
                        }
                    }
                });
            }
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("value of PROP_STREAM_TYPE is illegal");
        }

        // The key was already removed above, so this second remove changes nothing.
        props.remove("PROP_STREAM_TYPE");

        return true;
    }

    /**
     * The player is built once and reused for every stream, so its listeners report the index of
     * the latest openStream, not the one passed to this first call.
     */
    private void initPlayer(int index) {
        if (player == null) {
            // A new player starts with a fresh retry budget and muted; openStream sets the real
            // volume before each source.
            retryCount = 0;
            player = new LivePlayer();
            player.setVolume(0);
            player.setForceIFrame(true);
            // With external rendering, frames arrive through onVideoFrameUpdate; the YUV buffer's
            // array is passed whole to renderer.pushFrame together with the frame size and
            // getSplit().
            player.setUseExternalRender(true);
            player.setOnExternalRenderListener(new OnExternalRenderListener() {
                @Override
                public void onVideoFrameUpdate(int width, int height, long timeValue) {
                    if (mIdle) {
                        return;
                    }

                    Yuv420pFrame frame = player.getYuvFrame();
                    if (frame == null) {
                        return;
                    }
                    ByteBuffer buffer = frame.getDirectBuffer();
                    if (buffer != null) {
                        byte[] data = buffer.array();
                        renderer.pushFrame(width, height, data, 0, data.length, 0, true, getSplit(), 0, 0, 0);
                    }
                }
            });
            player.setOnRenderedFirstFrameListener(new OnRenderedFirstFrameListener() {
                @Override
                public void onRenderedFirstFrame() {
                    if (mStreamSource != null) {
                        mStreamSource.onStreamStatus(mDevice, 0, 2);
                    }
                    // the stream plays: told as the camera's own players tell an opened stream
                    if (mListeners != null) {
                        for (PlayStateListener listener : mListeners) {
                            listener.onPlayStatus(true, streamIndex, 0);
                        }
                    }
                }
            });
            player.setOnErrorListener(new OnErrorListener() {
                @Override
                public void onError(PlayerException e) {
                    // sub code 1100 is retried, other errors are reported
                    if (e.getSubCode() == 1100) {
                        retryStream(streamIndex);
                    } else if (mConfig != null) {
                        mConfig.onChannelNotify(mDevice, -10, streamIndex);
                    }
                }
            });
            player.setOnPlayerStateChangedListener(new OnPlayerStateChangedListener() {
                @Override
                public void onPlayerStateChange(int newState) {
                    // State 2 shows the loading view and state 3 hides it; both always use index
                    // 0, and reaching 3 restores the retry budget.
                    if (newState == 2) {
                        renderer.showLoading(0);
                    } else if (newState == 3) {
                        renderer.hideLoading(0);
                        retryCount = 0;
                    }
                }
            });
            player.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared() {
                    // openStream's prepare call leads here, and playback starts only after the
                    // player reports it is prepared.
                    player.start();
                }
            });
        }
    }

    private void openStream(int index) {
        // Set before the asynchronous request so that player callbacks refer to this channel; a
        // later openStream overwrites it.
        streamIndex = index;
        if (player == null) {
            initPlayer(index);
        }

        Map<String, String> channelInfo = mDevice.getSettings().getExtraParams();
        // The device's extra params supply the master key and OneNet id, and the response arrives
        // in the callback below.
        OnenetApi.getInstance().requestLiveAddress(channelInfo.get("key_master_key"), channelInfo.get("key_onenet_id"), index , new HttpCallback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Results that arrive after the player goes idle or loses its device are dropped.
                if (mIdle || mDevice == null) {
                    return;
                }
                if (mConfig != null) {
                    mConfig.onChannelNotify(mDevice, 2, index);
                }
            }

            @Override
            public void onResponse(Call call, int i, Object extra) {
                if (mIdle || mDevice == null) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(extra.toString());
                int code = jsonObject.getInteger("errno");
                if (code == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String rtmp_addr = data.getString("addr");
                    String access_token = data.getString("accessToken");
                    String playUrl = String.format("rtmp://%s/live/%s-%d?%s", rtmp_addr, channelInfo.get("key_onenet_id"), index+1, access_token);
                    player.setVolume(isFullScreen() ? 1.0f : 0.0f);
                    player.setDataSource(playUrl);
                    player.prepare();
                } else {
                    // A nonzero errno is reported with code 2 for this channel, as a failed
                    // request is.
                    if (mConfig != null) {
                        mConfig.onChannelNotify(mDevice, 2, index);
                    }
                }

            }
        });
    }

    /**
     * Stops the shared player whatever channel is meant, and stops the recording ticker while
     * leaving recordPath and recordDuration unchanged.
     */
    private void closeStream() {
        if (player != null) {
            player.stop();
        }

        handler.removeCallbacks(recordingTicker);
    }

    @Override
    public int queryValue(int valueName) {
        // valueName is not examined; the recording duration is returned, -1 when nothing is
        // recorded.
        return recordDuration;
    }

    @Override
    public boolean isSupportedMode(int mode) {
        return recordPath != null;
    }

    @Override
    protected Object getProperty(String key, int index) {
        switch (key) {
            case "PROP_STREAM_MODE":
                // the live pages read the stream type under the stream mode's name
            case "PROP_STREAM_TYPE":
                // index must be a valid channel index for both stream properties.
                return ((int[]) mProps.get("PROP_STREAM_TYPE"))[index];
            // Returns the channel's open flag; index must be a valid channel index.
            case "PROP_STREAM_STATE":
                return ((boolean[]) mProps.get(key))[index];
        }

        return super.getProperty(key, index);
    }

    @Override
    public void setProperties(Map<String, Object> props) {
        // The two stream keys are applied and removed before super sees the rest, with state
        // first, so a map holding both opens a channel and then toggles its type.
        applyStreamState(props);

        applyStreamType(props);

        super.setProperties(props);
    }

    @Override
    public void release(boolean isPause) {
        // Only the current player tears down.
        if (!isCurrent()) {
            return;
        }
        if (player != null) {
            player.release();
        }

        // The renderer is released only while its sTags entry exists, so a renderer whose entry is
        // already gone is not released a second time.
        if (surfaceView != null && sTags.indexOfKey(surfaceView.hashCode()) >= 0) {
            sTags.remove(surfaceView.hashCode());
            renderer.release();
        }

        if (handler != null) {
            // The ticker is removed before the handler is dropped, so no tick runs after release.
            handler.removeCallbacks(recordingTicker);
            handler = null;
        }

        renderer = null;
        surfaceView = null;

        if (mDevice != null) {
            // Unregistering stops host events from reopening streams on a released player.
            mDevice.unregisterEventListener(streamStateListener);
        }

        super.release(isPause);
    }

}
