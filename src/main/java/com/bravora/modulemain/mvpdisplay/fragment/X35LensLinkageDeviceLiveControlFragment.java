package com.bravora.modulemain.mvpdisplay.fragment;

import android.os.Bundle;
import android.view.View;

import com.app.jagles.view.JAGLSurfaceView;
import com.app.jagles.view.LoadingMask;
import com.dalvafen.bussiness.command.PlayStateListener;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.DevicePlayer;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.modulemain.mvpdisplay.presenter.PreviewPresenter3;
import com.bravora.modulemain.widget.X35LensLinkageView;

import java.util.HashMap;
import java.util.Map;

/**
 * The portrait live page of the two-lens (ball and gun) live screen: when the screen shows it, it
 * binds the channel's player to the screen's picture view, opens the channel's stream (connecting
 * first) and hands the player to the screen ({@code bindDevice}); when the stream runs it tells the
 * screen to show the video and, on a camera with lens linkage, shows the wide lens' tap layer,
 * whose taps point the zoom lens there. Leaving the screen closes the stream.
 */
public class X35LensLinkageDeviceLiveControlFragment extends X35DisplayFragment implements PlayStateListener {

    private DevicePlayer player;
    private ChannelHost host;
    private int channel;
    private volatile boolean streaming;

    @Override
    public void onStart() {
        super.onStart();
        if (player == null && deviceSettingsView != null) {
            startPlay();
        }
    }

    private void startPlay() {
        Bundle args = getArguments();
        String uid = args == null ? null : args.getString("uid_key");
        channel = args == null ? 0 : args.getInt("channel", 0);
        DeviceWrapper device = DeviceListManager.getInstance(getContext()).findDevice(uid);
        if (device == null) {
            return;
        }
        host = device.getDevice();
        player = (DevicePlayer) host.getChannelPlayer(channel);
        deviceSettingsView.bindDevice(player.bindSurfaceView2((JAGLSurfaceView) deviceSettingsView.getGLSurface()));
        player.addListener(this);
        player.acquire();
        setStreamOpen(true);
        host.connectChannels(channel);
    }

    private void setStreamOpen(boolean open) {
        Map<Integer, Boolean> states = new HashMap<>();
        states.put(channel, open);
        Map<String, Object> props = new HashMap<>();
        props.put("PROP_STREAM_STATE", states);
        player.setProperties(props);
    }

    /** The stream's answer (code 0): the loading spinners go and the screen shows the video. */
    @Override
    public void onPlayStatus(boolean success, int channel, int code) {
        if (code != 0 || channel != this.channel || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            streaming = success;
            // the answer may come after the page left its screen
            if (success && deviceSettingsView != null && isAdded()) {
                LoadingMask mask = ((JAGLSurfaceView) deviceSettingsView.getGLSurface()).getILoadingMask();
                if (mask != null) {
                    mask.hideLoading(channel);
                }
                deviceSettingsView.onStartPlay();
                X35LensLinkageView linkage = getLensLinkageView();
                if (linkage != null) {
                    linkage.setListener((x, y) -> PreviewPresenter3.sendLensPosition(host, x, y));
                    linkage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /** The channel's stream runs. */
    public boolean isStreaming() {
        return streaming;
    }

    @Override
    public void onExit(boolean force) {
        if (player != null) {
            setStreamOpen(false);
            player.release(false);
            player = null;
            streaming = false;
        }
    }

    @Override
    public void onDestroy() {
        onExit(true);
        super.onDestroy();
    }
}
