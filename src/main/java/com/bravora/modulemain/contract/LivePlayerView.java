package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.device.PlayerControl;
import com.bravora.commonutils.mvpbase.MvpPresenter;

/**
 * Presenter bound to PlayerSettingsView through MvpPresenter.
 */
public interface LivePlayerView extends MvpPresenter<PlayerSettingsView> {
    void selectChannel(int channel);
    void setPlayMode(int mode);
    boolean isPlaying();
    boolean isFullscreen();
    int getChannelCount();
    void refresh();
    boolean isLive();
    void restoreState(@NonNull Bundle state);
    void setQuality(int quality);
    void startPlayback();
    void setStreamType(int type);
    void stopPlayback();
    boolean isRecordingEnabled();
    void release();
    boolean isRecording();
    boolean isPlaybackLocked();
    void setMuted(boolean muted);
    /**
     * The player and both of its flags arrive in one call.
     */
    void bindPlayer(PlayerControl player, boolean active, boolean suspended);
}
