package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.device.PlayerControl;
import com.bravora.commonutils.mvpbase.MvpPresenter;

/**
 * The two-lens and binocular live screens' presenter, typed to DeviceSettingsView through MvpPresenter.
 */
public interface ConfigPresenterView extends MvpPresenter<DeviceSettingsView> {
    int getChannel();
    int getDisplayMode();
    boolean isPanoramaOnChannel();
    /**
     * Returns a boxed Integer. Unboxing a null result throws NullPointerException.
     */
    Integer getDeviceIconRes();
    void openSettingsPage();
    void openFrameSettings();
    void refreshChannelCount();
    void onChannelChanged(int current);

    void hideAdForUid(String uid);

    void setRatioValue(int value);

    /**
     * Tells the presenter the zoom of a channel's picture.
     */
    void onZoomChanged(int channel, float scale);

    /**
     * Hands the screen's player and the picture's ratio to the presenter.
     */
    void attachPlayer(PlayerControl player, float ratio);

    void onDisplayReady();

    boolean shouldSkipAnimation();

    void setDisplayModeValue(int value);

    boolean supportsLensLinkage();

    /**
     * state must be non-null.
     */
    void readArguments(@NonNull Bundle arguments);

    void updateModeList(boolean customModeInVertical);
}
