/*
 * Declares the presenter typed to PlayerSettingsView through MvpPresenter. It covers channel
 * selection, play mode, recording and player setup. initData reads a non-null Bundle.
 */
package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.device.PlayerControl;
import com.bravora.commonutils.mvpbase.MvpPresenter;

public interface LivePlayerView extends MvpPresenter<PlayerSettingsView> {
    void selectChannel(int channel);
    void setPlayMode(int mode);
    boolean shouldSwitchStream();
    boolean isControlSupported();
    int getChannelIndex();
    void refreshPlayMode();
    boolean supportsExtraControls();
    void initData(@NonNull Bundle state);
    void onOrientationChanged(int orientation);
    void loadDevice();
    void onLifecycleChanged(int state);
    void loadChannelMap();
    boolean isMultiChannel();
    void checkRecordStatus();
    boolean isSingleChannel();
    boolean supportsLight();
    void switchRecord(boolean enabled);
    /**
     * forceRelease and isPlayFullscreen are adjacent booleans after the player, so keep their
     * order at call sites.
     */
    void setupPlayer(PlayerControl player, boolean forceRelease, boolean isPlayFullscreen);
}
