package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.ptz.Preset;
import com.bravora.commonutils.mvpbase.MvpPresenter;

/**
 * Presenter typed to MultiViewControlView through MvpPresenter.
 */
public interface PlayerControlView extends MvpPresenter<MultiViewControlView> {
    void setIndex(int index);
    boolean matches(String deviceName);
    void setSpeed(int speed);

    void setStreamType(int streamType);

    int getMode();
    int getCount();
    int getSelected();
    boolean isEnabled();
    boolean isMuted();
    boolean isVisible();
    boolean hasPermission();
    boolean isRecording();

    boolean isFullscreen();
    boolean isLive();
    boolean isPlayingNow();
    boolean isConnected();
    boolean isReady();
    /**
     * Returns a boolean, unlike the other setters here, so callers can act on the result.
     */
    boolean setPaused(boolean paused);
    boolean isPaused();

    boolean isBusy();
    /**
     * Maps an index to a position value.
     */
    int getPosition(int index);
    void applyState(boolean supported, int index);

    void hideControls();
    void showControls();

    void sendCommand();

    void onShow();
    void onHide();
    /**
     * state must be non-null.
     */
    void restoreState(@NonNull Bundle state);
    void setVolume(int max);
    void start();
    void stop();

    void reset();
    /**
     * Looks up a Preset by its String name.
     */
    Preset findPreset(String name);

    String getDisplayName();

    /**
     * Varargs, so callers may pass any number of floats, including none. Implementations receive
     * an array.
     */
    void setMatrix(float... matrix);
    void setScale(float... scale);

    void release();

    void selectIndex(int index);
    void clearPresets();
    void refresh();

    void hidePresets();

    void onChanged();

    void stopRecord();

    void setMode(int mode);

    void onReady();

    void refreshView();

    void updateState();
}
