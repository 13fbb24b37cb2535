package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.ptz.Preset;
import com.bravora.commonutils.mvpbase.MvpPresenter;

/**
 * Presenter typed to MultiViewControlView through MvpPresenter: the PTZ pad, presets and their
 * snapshots of a channel (its one implementer is DeviceCapturePresenter, whose names it carries).
 */
public interface PlayerControlView extends MvpPresenter<MultiViewControlView> {
    void parseArguments(@NonNull Bundle arguments);
    void setChannel(int channel);
    String getDeviceUid();
    int getPlayerState();
    boolean hasMultipleChannels();
    boolean isFocusZoomShown();
    boolean hasPtzSupport();
    void refreshPresets();
    void setDefaultQuality();
    void fastDelete(int zoomLevel);
    boolean isOnlineChannel();
    void moveUp();
    void fastCall(int index);
    void moveDown();
    void moveLeft();
    void startPlayback();
    void moveRight();
    void focusIn();
    void focusOut();
    void captureSnapshot();
    void onStreamReady();
    void applyStreamMode(boolean applyAll, int channelIndex);
    void stop();
    boolean isFocusZoomShow();
    /** Whether the camera's cruise runs (started and not stopped since). */
    boolean isCruising();
    void callPreset(int pos);
    int getPresetPosition();
    boolean isListEmpty();
    int getPresetCount();
    boolean isPtzAvailable();
    boolean hasPlaybackSource();
    boolean canSaveImage();
    int markSelected(int speed);
    boolean isNameUsed(String itemName);
    Preset findPresetByName(String itemName);
    void fastSet(int zoom);
    void applyZoomPreset(int position);
    void cancelControl();
    boolean isFastPreset();
    boolean isSingleChannel();
    boolean hasFastSetting();
    void setFastSetting(boolean on, int position);
    boolean isFocusZoomShow2();
    void zoomIn(float... args);
    void zoomOutStep(float... args);
    void zoomOut();
    void onPlayerPause();
    void toggleZoomEnabled();
    boolean isZoomEnabled(boolean refresh);
    boolean isPrivacySupported();
    void togglePrivacy();
    void toggleSmooth();
    boolean isCalibrated();
    /** Saves the camera's present view as a new preset of that name (null before the presets are loaded). */
    Preset savePreset(String name);
    /** Whether a new preset goes after all others (no free slot between them). */
    boolean isAppendMode();
    /** The highest preset slot in use, -1 with none. */
    int getLastPresetIndex();
    /** The speed the camera turns at (3 slow, 6 medium, 8 fast). */
    void setPtzSpeed(int speed);
}
