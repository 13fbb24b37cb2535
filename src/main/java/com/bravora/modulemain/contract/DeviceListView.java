/*
 * Lists what the device-list view does for its presenter: show the list in normal or selection
 * mode, clear, hide or refresh it, show a device's owner, and open a popup.
 */
package com.bravora.modulemain.contract;

import androidx.annotation.NonNull;

import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.MvpView;

import java.util.List;

public interface DeviceListView extends MvpView {

    public void showDeviceList(List<DeviceWrapper> devices, boolean selectedMode);

    public void hideDeviceList();

    public void showDeviceOwner(@NonNull DeviceWrapper device);

    public void clearDeviceList();

    public void refreshDeviceList();

    public void setDeviceListVisible(boolean visible);

    void showPopupDialog(@NonNull String keyword, int previewLayout, @NonNull String recordKey, @NonNull String date, boolean previewOnly, long recordTypes);

}
