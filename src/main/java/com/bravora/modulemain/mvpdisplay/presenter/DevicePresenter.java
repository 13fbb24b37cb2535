/*
 * Resolves a device from the "uid_key" argument, then asks the RefreshView to refresh when that
 * device has one channel and channel 0's configured offset is not positive.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalvafen.modulelist.analytics.DeviceGroupManager;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.service.ConfigStore;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.modulemain.contract.DialogPresenterView;
import com.bravora.modulemain.contract.RefreshView;

public class DevicePresenter extends BasePresenter<RefreshView> implements DialogPresenterView {

    private DeviceWrapper deviceWrapper;

    @Override
    protected void onViewAttached() {

    }

    @Override
    public void loadArguments(@NonNull Bundle arguments) {
        // Looks in the device list first and falls back to the group manager. Both may miss,
        // leaving deviceWrapper null so checkChannelState does nothing.
        String uid = arguments.getString("uid_key");
        deviceWrapper = DeviceListManager.getInstance().findDevice(uid);
        if (null == deviceWrapper) {
            deviceWrapper = DeviceGroupManager.peekInstance().getWrapper(uid);
        }
    }

    @Override
    public void checkChannelState() {
        if (null != deviceWrapper) {
            ConfigStore configStore = deviceWrapper.getDisplay().getConfigStore();
            // For example, offset 0 triggers the refresh and offset 5 does not.
            if (deviceWrapper.getChannelCount() == 1
                    && configStore.getOffset(0) <= 0) {
                //单路设备满足条件时弹窗
                getView().refresh();
            }
        }
    }
}
