package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.device.PlayerControl;
import com.bravora.commonutils.mvpbase.MvpPresenter;
import com.bravora.modulemain.pojo.MultiItemData;

import java.util.List;

/**
 * Presenter for MultiItemView.
 */
public interface MultiItemPresenter extends MvpPresenter<MultiItemView> {

    public void refreshData();

    public boolean isLoading();

    public void onResume();

    public void onPageSelected(int i);

    public void handleCommand(PlayerControl playerControl);

    public void setAutoRefresh(boolean autoRefresh);

    public int getCurrentPage();

    /**
     * in must not be null.
     */
    public void restoreState(@NonNull Bundle in);

    public void setVisible(boolean z);

    public void loadByName(String filter);

    public void loadMore();

    public void startTimer();

    public boolean hasMore();

    public int getItemCount();

    public void selectItem(int type);

    public void removeItem(int position);

    /**
     * Varargs form of updateValue. A call with no values passes an empty array, which
     * implementations must handle.
     */
    public void scaleItems(int type, float... values);

    public void setItemWeight(int type, float value);

    /**
     * The presenter of the landscape live controls (MultiItemPresenter2), bound to SettingsView.
     * It tracks playback state per item and the selected item index.
     */
    interface MultiItemPresenter2 extends MvpPresenter<SettingsView> {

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
}
