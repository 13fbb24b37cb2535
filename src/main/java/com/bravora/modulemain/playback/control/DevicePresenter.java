/*
 * Declares the presenter contract for a device playback screen, generic over its MvpView. It
 * covers restoring saved state, selecting channels and checking them online, stream type, enabling
 * and refreshing the device, network and live-switch state, lifecycle hooks, password checks and
 * flag updates.
 */
package com.bravora.modulemain.playback.control;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bravora.commonutils.mvpbase.MvpPresenter;
import com.bravora.commonutils.mvpbase.MvpView;

public interface DevicePresenter<V extends MvpView> extends MvpPresenter<V> {

    void restoreState(@NonNull Bundle savedInstanceState);

    boolean isLive();

    int getChannelCount();

    /** Turns the player option of every channel off again, as the pages do before leaving. */
    void onResume2();

    /** Takes a snapshot of the selected channel. */
    void onPause2();

    /**
     * The trailing varargs may be empty, so an implementation must not assume armed has an
     * element; the same holds for flags in updateFlags.
     */
    void updateVideoMode(boolean isFull, boolean syncController, boolean... armed);

    boolean isChannelOnline(int ch);

    void selectChannel(int ch);

    int getStreamType();

    void setStreamType(int streamType);

    boolean isEnabled();

    void setDeviceEnabled(boolean enabled);

    void refreshDevice();

    void onDeviceReady();

    boolean isUpgrading();

    void setNetworkAvailable(boolean available);

    void setSwitchState(boolean isLive, boolean isFormerEnable);

    void onResume();

    void onStop();

    void removeChannel();
    void setCurrentChannel(int currentChannel);

    boolean checkPassword(String password);
    void updateFlags(boolean needJump, boolean needUpgrade, boolean... flags);
}
