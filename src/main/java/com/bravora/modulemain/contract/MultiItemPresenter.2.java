package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.device.PlayerControl;
import com.bravora.commonutils.mvpbase.MvpPresenter;
import com.bravora.modulemain.pojo.MultiItemData;

import java.util.List;

/**
 * The presenter is bound to SettingsView. It tracks playback state per item and the selected item
 * index.
 */
public interface MultiItemPresenter extends MvpPresenter<SettingsView> {

    void restoreState(@NonNull Bundle savedInstanceState);

    void bindDevice(PlayerControl control, boolean flagDisable, boolean clearOldControl);

    List<MultiItemData> getItems();

    int getSelectedIndex();

    boolean isPlaying();

    boolean isLoading();

    boolean isSeeking();

    boolean isPaused();

    void hideProgress();

    boolean isFullscreen();

    boolean toggleFullscreen(boolean fullscreen);

    void setSpeed(float speed);

    float getZoomLevel();

    void resetZoom();

    boolean isMuted();

    /**
     * isDelay lets the caller choose between an immediate and a deferred visibility change.
     */
    void setControlsVisible(boolean visible, boolean isDelay);

    void setPlaybackMode(int playMode);

    void selectIndex(int nextIndex);

    void startPlayback();

    void stopPlayback();

    void pausePlayback();

    void onDestroyView();

    boolean isRecording();

    void resumePlayback();
}
