/*
 * Defines the presenter of a device list: opening a device, building list and detail arguments,
 * marking devices as selected, showing the empty state, and handling an incoming Intent.
 */
package com.bravora.modulemain.contract;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.MvpPresenter;

public interface DeviceListPresenter extends MvpPresenter<DeviceListView> {

    void openDeviceList(@NonNull DeviceWrapper device);

    /**
     * manualSource changes the arguments built; a null result means nothing should be opened.
     */
    @Nullable
    Bundle buildDeviceListArgs(@NonNull DeviceWrapper device, boolean manualSource);

    @Nullable
    Bundle buildDeviceDetailArgs(@NonNull DeviceWrapper device);

    /**
     * selected is passed explicitly, so both selecting and deselecting go through this one call.
     */
    void setDeviceListSelected(@NonNull DeviceWrapper device, boolean selected);

    void showDeviceListEmpty();

    void handleDeviceListIntent(@NonNull Intent intent);
}
