package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bravora.commonutils.mvpbase.MvpPresenter;

/**
 * Presenter of the cloud-service screen, typed to DeviceStatusView: one for Lv devices, one for
 * the others, both driven the same way by the screen.
 */
public interface AlertPresenterView extends MvpPresenter<DeviceStatusView> {

    /**
     * Reads "uid_key" and "channel"; an unknown uid throws.
     */
    void initFromBundle(@NonNull Bundle bundle);

    void loadCloudServices();

    void enableCloud();

    void disableCloud();

    /** Arguments for the cloud store opened from this screen ("from" 13). */
    Bundle createCloudArguments();

    /** Arguments for renewing from this screen ("from" 15). */
    Bundle createPlaybackArguments();

    /** For a channel without service: leads to the store or to moving the service. */
    void checkCloudAvailability();

    void showCloudChannels();

    void setChannel(int channel);

    int getChannel();
}
