/*
 * Defines the view side of a player settings screen: the presenter drives the screen by calling
 * these methods. All but two are void commands; isChannelEnabled and getSettingsPanel are the only
 * ones that hand a value back, so they are how the presenter reads state from the view.
 */
package com.bravora.modulemain.contract;

import com.bravora.commonutils.mvpbase.MvpView;
import com.bravora.modulemain.helper.report.ConnectionReporter;

import java.util.Map;

/**
 * Callbacks the player settings screen exposes to its presenter. They cover loading, retry,
 * control visibility, recording, audio, stream type, page swipe, zoom and snapshot state.
 */
public interface PlayerSettingsView extends MvpView {

    void onPlayStart();
    void showLoading();
    void showLoading5();
    void hideLoading4();
    void onStopPlay2();
    void showRetry();
    void hideRetry();
    void showControls();
    void hideControls();
    void setRecordEnabled(boolean enabled);
    void setMuted3(boolean muted);
    void setAudioEnabled(boolean enabled);
    void setVolume(float progress);
    void setStreamType(int streamType);
    void setPageSwipeEnabled(boolean enabled);
    void showFirmwareTip();
    void switchStream();
    void stopRecord();
    void pausePlay();
    void resumePlay();
    boolean isChannelEnabled(int channel);
    void setChannelMap(Map<Integer, Integer> channelMap);
    void releaseResources();
    void refreshLayout();
    void setPlayMode(int playMode);
    void exitFullscreen();
    void hidePanel();
    void showDeviceInfo(String deviceName, int streamType, boolean streamSupport);
    /**
     * Returns the panel as a ConnectionReporter, the same type that DeviceView.getSettingsPanel
     * returns.
     */
    ConnectionReporter getSettingsPanel();
    void setProgress(int progress);
    void setZoom(float zoom);
    void onRecordStart();
    void showPlayFailure();
    void showSnapshot();
    void hideSnapshot();
    void showLteFlow(float flow);
    void showProgressDialog();
    void dismissProgressDialog();
}
