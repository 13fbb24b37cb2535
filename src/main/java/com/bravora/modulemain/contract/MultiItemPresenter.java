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

    public void onPageSelected(int page);

    public void handleCommand(PlayerControl playerControl);

    public void setAutoRefresh(boolean autoRefresh);

    public int getCurrentPage();

    /**
     * in must not be null.
     */
    public void restoreState(@NonNull Bundle in);

    public void setVisible(boolean visible);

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

        void initData(@NonNull Bundle params);

        void setupPlayer(PlayerControl control, boolean isUpdateSelectUI, boolean isSelected);

        List<MultiItemData> getAlarmModeItems();

        int getTrialRemaining();

        boolean isMonopolyDevice();

        boolean isMultiChannel();

        boolean isSingleChannel();

        boolean isPaused();

        void refreshReminderSteps();

        boolean isNotLvDevice();

        boolean shouldShowLteTrial(boolean isFullScreen);

        void setMagnification(float magnification);

        float getMagnification();

        void toggleSwitch();

        boolean isFromShare();

        /**
         * Called when the player is selected or deselected (removed when it leaves the screen).
         */
        void onSelectChanged(boolean select, boolean removed);

        void setChannelIndex(int channelIndex);

        void setColor(int color);

        void querySwitchState();

        void refreshAlarmMode();

        void syncSelectedChannel();

        void refreshView();

        boolean isNotOneNetDevice();

        void checkLteTrial();

        /** What the landscape live bar asks of its preview presenter. */
        List<MultiItemData> getStreamItems();

        /** Whether the device talks both ways at once (its talk mode says "full"). */
        boolean isFullDuplexTalk();

        boolean isBatteryDevice();

        boolean isSleepSupported();

        boolean isFullFeatured();

        boolean isRecordSupported();

        boolean needReconnectPrompt();

        void reportFirstFrame();
    }
}
