/*
 * Declares the view that AudioTalkView's presenter drives, on top of DeviceDetailView. It receives
 * recording, audio, playing and speed state, stream and call changes, play errors and results, and
 * the password and alarm dialogs.
 */
package com.bravora.modulemain.contract;

import androidx.annotation.NonNull;

import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.modulemain.playback.control.DeviceDetailView;

public interface PlaybackControlView extends DeviceDetailView {
    void setRecording(boolean isRecording);
    void refreshState();
    void setAudio(boolean isAudioOpen);
    void setPlaying(boolean isPlaying);
    void setSpeed(int speed);
    void showHint();
    void resetControls();
    boolean isRecordingNow();
    void setEnabled(boolean isEnabled);
    void showProgress();
    void setMuted(boolean audioMute);
    void release();
    /**
     * deviceWrapper must be non-null, and isRefreshMenu comes after it.
     */
    void bindDevice(@NonNull DeviceWrapper deviceWrapper, boolean isRefreshMenu);
    void onStart();
    /**
     * isHorizon and isLoading are adjacent booleans, so keep their order at call sites.
     */
    void setButtons(boolean isHorizon, boolean isLoading);
    void clearProgress();
    /** A stream error of the channel (error code, channel), as the live page shows it. */
    void onPlayError(int cid, int channel);
    /**
     * connected and updateDetection are adjacent booleans, so keep their order.
     */
    void onCallStateChanged(boolean connected, boolean updateDetection);
    void onStreamTypeChanged(int streamType);
    void dismissLoading();
    void showToast(int id);
    /** The live page's names for what the talk presenter reports. */
    void showPlaybackEntry();
    void onAlarmStarted();
    void showAlarmConfirmDialog();
    void onCallStopped(boolean updateDetection);
    void setVideoMode(int videoMode);
    void clearVideoMode();
    void setRecordMode(boolean recordMode);
    /**
     * deviceWrapper must be non-null, and the isNvr boolean comes after it.
     */
    void showPasswordDialog(@NonNull DeviceWrapper deviceWrapper, boolean isNvr);
    /**
     * cid and blEnd are adjacent ints, and swapping them still compiles.
     */
    void onPlaySuccess(int cid, int blEnd);
    void onRecordStart();
    void onTalkReady();
}
