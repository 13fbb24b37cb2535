package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.MvpPresenter;

import java.util.List;

/**
 * Presenter typed to DevicePreviewView through MvpPresenter.
 */
public interface AlertMessageView extends MvpPresenter<DevicePreviewView> {
    void updatePlayerUrl(String recordUrl, int direction);
    void downloadRecord(int timestamp);
    void openDeviceSetting(boolean openPushSettingPage);
    int getMaxChannels();
    boolean handleTipOnce(int function);
    void openCloudStore(String location);
    DeviceWrapper getDeviceWrapper();
    int getTrialDaysLeft();
    int getLteRemainDays();
    int getDefaultChannelCount();
    boolean isCloudSupported();
    /**
     * Pairs with init, which requires a non-null Bundle.
     */
    Bundle buildRechargeBundle();
    void setupPlayer(PlayerControl playerControl);

    void setChannel(int channel);

    void openStorageSettings();
    void toggleAudio();
    void setRatio16x9();
    void reportPlotLog();
    void refreshMuteState();
    /**
     * alarmMessage must be non-null.
     */
    void markAsRead(@NonNull AlertMessageInfo alarmMessage);
    void openBinocularSetting();

    /**
     * Opens the live view at an alarm's time; isLinkPage for the lens-linkage page.
     */
    void openDisplayActivity(int timestamp, boolean isLinkPage, int messageId);
    boolean isSupportedRom();
    /**
     * True when the device is shared to this account without the playback permission.
     */
    boolean isSharedWithoutPermission(DeviceWrapper deviceWrapper);
    void checkLteTrial();
    void reportPlaybackLog(boolean clickPlayback);

    /**
     * bundle must be non-null.
     */
    void init(@NonNull Bundle bundle);

    void onPlaybackStopped();

    void onStreamStart(int direction);
    void setBatteryBusy(boolean isBusy);

    /**
     * versions holds boxed Integers, so a null element throws when unboxed. messageType, pageSize and
     * queryDirection are all ints, and swapping them still compiles.
     */
    void queryAlarmMessages(boolean isInitData, String nextId, int messageType, int pageSize, int queryDirection, String[] uid, List<Integer> versions);
}
