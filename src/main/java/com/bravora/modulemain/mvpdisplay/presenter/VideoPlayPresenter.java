/*
 * Presents one channel's live video with talk and audio answers. initView runs when the view
 * attaches: it takes a player from channelManager keyed by the GL surface and hands its remote
 * controller to the view. setSwitchState, onResume and removeChannel then start or stop streaming.
 * Audio work goes through a protocol from channel.createProtocol, where call sets the target first
 * and playAudioAnswer connects first. onChannelNotify maps channel events to view positions
 * through the surface's post queue, and the static audioEnabled flag carries the talk state
 * between instances until updateFlags clears it.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.util.ArrayMap;

import com.app.jagles.view.GLTextureView;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.channel.Option;
import com.dalvafen.bussiness.device.DevicePlayer;
import com.dalvafen.bussiness.device.PropertyStore;
import com.dalvafen.bussiness.player.callback.DeviceEventListener;
import com.dalvafen.bussiness.player.callback.PlaybackEventListener;
import com.dalvafen.http.log.ans.ADSkipLoadReasonLogger;
import com.dalvafen.http.pojo.device.database.LocalAudioAnswerInfo;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.contract.TalkControlView;
import com.bravora.modulemain.contract.TalkPresenterView;
import com.bravora.modulesrc.StringResourceIds;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoPlayPresenter extends DisplayPresenter2<TalkControlView> implements TalkPresenterView, PlaybackEventListener, DeviceEventListener {

    /**
     * Call target, stored by setCallInfo and applied by startAudioChannel.
     */
    private Option callInfo;

    /**
     * Static, so every instance shares it. applyAudioState sets it to true, updateFlags clears it,
     * and startPlayback reads it to restore the talk controls.
     */
    private static boolean audioEnabled;

    private void bindRenderView(GLTextureView renderView) {
        player.bindTextureView(renderView);
    }

    /**
     * When the device reports battery busy, the view gets position -60 for channelIndex and
     * streaming is refused. onChannelNotify sets that busy state on a -50 event from a battery
     * device.
     */
    private boolean checkBatteryAllowed() {
        if (device.isBatteryBusy()) {
            getView().onPositionChanged(-60, channelIndex);
            return false;
        }
        return true;
    }

    @Override
    public boolean resumeStream() {
        if (!checkBatteryAllowed()) {
            return false;
        }

        // The player is acquired before any connect, and only when the battery check passes.
        player.acquire();
        connectIdleStreams();
        return true;
    }

    /**
     * Connects each channel that is neither connected nor connecting, and shows loading only if at
     * least one connect started. For example, 4 channels with one connected and one connecting
     * start 2 connects.
     */
    private void connectIdleStreams() {
        int count = 0;
        for (int index = 0; index < channelManager.getChannelCount(); ++index) {
            if (channelManager.isChannelConnected(index) || channelManager.isChannelConnecting(index)) {
                continue;
            }
            channelManager.connectChannels(index);
            ++count;
        }
        if (count > 0) {
            getView().showLoading();
        }
    }

    @Override
    public void onIdle() {
        // NO-OP
    }

    @Override
    public void onProgress(long position, long total, int channel) {
        // NO-OP
    }

    @Override
    public void setCallInfo(Option callInfo, boolean startCall) {
        this.callInfo = callInfo;
        // When startCall is false, the target is only stored until call or startAudioChannel
        // applies it.
        if (startCall) {
            startAudioChannel();
        }
    }

    private void showAudioError(ChannelBase channel, int result) {
        // Result 0 shows the sent tip, and any other result shows the failed tip.
        if (result == 0) {
            if (getView() != null) {
                getView().showTips(getContext().getString(StringResourceIds.audioAnswerSent));
            }
        } else {
            if (getView() != null) {
                getView().showTips(getContext().getString(StringResourceIds.audioAnswerFailed));
            }
        }
    }

    private void applyAudioState(int result, TalkControlView view) {
        // Controls are enabled on result 0, and single is true when the player is not full screen.
        // The flag only goes to true here: result 0 in full screen enables the controls but leaves
        // audioEnabled as it was.
        boolean enabled = result == 0;
        boolean single = !player.isFullScreen();
        view.setControls(enabled, single);
        if (enabled && single) {
            audioEnabled = true;
        }
    }

    private void postAudioState(ChannelBase channel, int result) {
        TalkControlView view = getView();
        if (view != null) {
            // The view is captured first and the update runs through its GL surface's post queue.
            view.getGLSurface().post(() -> applyAudioState(result, view));
        }
    }

    @Override
    public void call() {
        // The target is set again before each call, and the call result reaches postAudioState.
        startAudioChannel();
        channel.createProtocol(getContext().getApplicationContext())
                .call((chan, rc) -> postAudioState(chan, rc));
    }

    public void startAudioChannel() {
        channel.createProtocol(getContext().getApplicationContext()).setTarget(callInfo);
    }

    @Override
    public void startPlayback() {
        // Restores the talk controls from the shared flag before connecting.
        getView().setTalking(audioEnabled);
        channel.createProtocol(getContext().getApplicationContext())
            .connect(false);
    }

    @Override
    public void stopAudio() {
        channel.createProtocol(getContext().getApplicationContext())
                .stop();
    }

    @Override
    public void stopRender() {
        player.resume();
    }

    /**
     * Callback for startLiveStream: loading is hidden, a nonzero rc adds the failure tip, and play
     * stops in both cases.
     */
    private void handleStreamResult(ChannelHost host, int rc, int arg1, int msg) {
        if (getView() == null) {
            return;
        }
        getView().hideLoading();
        if (rc != 0) {
            getView().showTips(getContext().getString(StringResourceIds.liveStreamFailed));
        }
        getView().onStopPlay();
    }

    @Override
    public void startLiveStream() {
        getView().showLoading();
        DeviceSettingsEditor editor = device.getDevice().getChannelConfig().newSession();
        editor.setValue("streamMode", 0);
        editor.reset();
        editor.clearPending();
        editor.setWaitResult(false);
        editor.useDirect();
        editor.prepare();
        editor.setTimeout(5000);
        // The callback's second argument reaches handleStreamResult as rc.
        editor.setCallback((host, arg1, arg2, msg) -> handleStreamResult(host, arg1, arg2, msg));
        int rc = editor.commit();
        // A nonzero code from commit is handled here at once, the same way handleStreamResult
        // handles a failed callback; a zero code leaves the outcome to the callback.
        if (rc != 0) {
            getView().hideLoading();
            getView().showTips(getContext().getString(StringResourceIds.liveStreamFailed));
            getView().onStopPlay();
        }
    }

    @Override
    public void updateStreamState(int[] backup, int[] streams, int[] l带宽) {
        // Channels in l带宽 map to false, then channels in streams map to true, so streams wins on
        // overlap. For example, l带宽 [1, 2] with streams [2] gives {1=false, 2=true}. The map is
        // stored in the player's PropertyStore and flushed.
        Map<Integer, Boolean> state = new ArrayMap<>();
        if (l带宽 != null) {
            for (int channel: l带宽) {
                state.put(channel, false);
            }
        }
        if (streams != null) {
            for (int channel: streams) {
                state.put(channel, true);
            }
        }
        PropertyStore store = player.getPropertyStore();
        store.put("PROP_STREAM_STATE", state);
        store.flush();
    }

    @Override
    public void setSwitchState(boolean isShown, boolean preview) {
        // The base class runs first. Showing registers this presenter as the player's observer
        // and, for a preview, starts play and calls resumeStream. Hiding a preview stops play and
        // calls stopRender, and a hide without preview changes nothing here.
        super.setSwitchState(isShown, preview);
        if (isShown) {
            player.setObserver(this);
            if (preview) {
                getView().onStartPlay();
                resumeStream();
            }
        } else {
            if (preview) {
                getView().onStopPlay();
                stopRender();
            }
        }
    }

    /** The page is there: the player of its video is set up. */
    @Override
    protected void onViewAttached() {
        initView();
    }

    @Override
    protected void initView() {
        GLSurfaceViewOrg surface = getView().getGLSurface();
        int key = surface.hashCode();
        // The player is taken once, keyed by the surface's hashCode, and its remote controller
        // comes from binding that surface; later calls reuse both.
        if (player == null) {
            player = (DevicePlayer) channelManager.getChannelPlayer(key);
            remoteController = player.bindSurfaceView2(surface);
        }
        // Dual-camera devices also bind the texture view: at once if its render helper exists,
        // otherwise through the ready callback.
        if (device.isDualCameraDevice()) {
            GLTextureView textureView = getView().getTextureView();
            if (textureView != null) {
                if (textureView.getRenderHelper() == null) {
                    // binds once the render helper of the texture view exists
                    textureView.setOnReadyCallback(() -> bindRenderView(textureView));
                } else {
                    player.bindTextureView(textureView);
                }
            }
        }
        // The view receives the remote controller on every call, the first one included.
        getView().bindDevice(remoteController);
    }

    @Override
    public void playAudioAnswer(LocalAudioAnswerInfo pic) {
        // Connects first, then opens the clip: a recorded clip from the audio-answer path for its
        // file name, and any other clip from the app assets. A null stream or an IOException shows
        // the failed tip and sends nothing.
        channel.createProtocol(getContext().getApplicationContext())
                .connect(false);
        InputStream inputStream;
        try {
            if (pic.isFromRecord()) {
                inputStream = new FileInputStream(FileUtil.getAudioAnswerPath(pic.getFileName()));
            } else {
                inputStream = getContext().getApplicationContext().getAssets().open(pic.getFileName());
            }
            if (inputStream == null) {
                if (getView() != null) {
                    getView().showTips(getContext().getString(StringResourceIds.audioAnswerFailed));
                }
                return;
            }
        } catch (IOException e) {
            if (getView() != null) {
                getView().showTips(getContext().getString(StringResourceIds.audioAnswerFailed));
            }
            return;
        }
        // The send result goes to showAudioError, and the second callback closes the stream.
        channel.createProtocol(getContext().getApplicationContext()).startStream(
                inputStream, 0,
                (channel, res) -> showAudioError(channel, res),
                (chan, rc) -> { try { inputStream.close(); } catch (IOException ignored) { ignored.printStackTrace(); } }
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private int streamType;

    @Override
    public int getStreamType() {
        return streamType;
    }

    @Override
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /** The page came back: the stream runs again (unless the battery limit holds it). */
    @Override
    public void onResume() {
        resumeStream();
    }

    /** The page leaves the channel: its picture stops being drawn. */
    @Override
    public void removeChannel() {
        stopRender();
    }

    @Override
    public void onChannelNotify(ChannelHost host, int what, int channelIndex2) {
        // Both checks run again inside the post, since the view or the enabled state may change in
        // between.
        if (getView() == null || !isEnabled()) {
            return;
        }
        getView().getGLSurface().post(new Runnable() {
            @Override
            public void run() {
                if (getView() == null || !isEnabled()) {
                    return;
                }
                // Each event first sets the split to its channel.
                remoteController.setSplit(channelIndex2);

                // Remapped cases: -10 becomes -40 when that channel's device is offline, -50 on a
                // battery device becomes -60 and sets the busy state, and -30 becomes -40 when the
                // channel is not connected. Every other event, including -50 on a device without a
                // battery, passes through unchanged.
                if (what == -10) {
                    if (!getDeviceForChannel(channelIndex2).isOnline()) {
                        getView().onPositionChanged(-40, channelIndex2);
                    } else {
                        getView().onPositionChanged(what, channelIndex2);
                    }
                    return;
                } else if (what == -50) {
                    if (device.isBatteryDev()) {
                        getView().onPositionChanged(-60, channelIndex2);
                        device.setBatteryBusyStatus(true);
                        return;
                    }
                } else if (what == -30 && !device.getDevice().isChannelConnected(channelIndex2)) {
                    getView().onPositionChanged(-40, channelIndex2);
                    return;
                }
                getView().onPositionChanged(what, channelIndex2);
            }
        });
    }

    @Override
    public void updateFlags(boolean clean, boolean doInit, boolean... flags) {
        super.updateFlags(clean, doInit, flags);
        // The base update runs first; then the shared talk flag is cleared for all instances.
        audioEnabled = false;
    }
}
