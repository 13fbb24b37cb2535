/*
 * Runs the device list screen. One listener turns DeviceGroupManager callbacks into runnables on
 * mainHandler, and onDestroy drops them. Deleting marks the device as removing, which blocks a
 * repeat delete and makes both argument builders return null; the flag is cleared again on
 * failure. buildDeviceListArgs applies a 300 ms debounce and records pendingShareDevice, which
 * handleDeviceListIntent consumes when a result arrives. setDeviceListSelected stores
 * currentDevice only if it is in the group list and flags its battery channels busy;
 * updateBatteryStatus later reapplies this to currentDevice.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvafen.modulelist.analytics.DeviceGroupManager;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.devicelistener.DeviceListenerAdapter;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.utils.AsyncChain;
import com.bravora.modulemain.contract.DeviceListPresenter;
import com.bravora.modulemain.contract.DeviceListView;

import java.util.List;

/**
 * 描述:设备列表界面Presenter
 *
 */
public class DeviceManagePresenter extends BasePresenter<DeviceListView> implements DeviceListPresenter {

    /**
     * Set when list arguments are built; the from==10 result shows its owner once and then clears
     * it.
     */
    private DeviceWrapper pendingShareDevice;
    /**
     * 当前设备
     */
    private DeviceWrapper currentDevice;

    /**
     * 上次构建跳转参数的时间(ms)
     */
    private long lastShareTime;

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs the
     * presenter.
     */
    private final Handler mainHandler = new Handler();

    /**
     * 设备相关信号接收处理
     */
    private final DeviceListenerAdapter deviceListener = new DeviceListenerAdapter() {

        // Takes the current wrappers from DeviceGroupManager rather than from the callback, and
        // skips the call once the view is detached.
        private void refreshDeviceList(boolean isGroupInfoChange) {
            if (getView() == null) {
                return;
            }

            //获取当前的设备列表，通知界面层
            getView().showDeviceList(DeviceGroupManager.getInstance().getWrappers(), isGroupInfoChange);
        }

        // Result -1 shows a null list and -2 requests a fresh refresh; other codes are ignored.
        private void notifyDelayedResult(int result) {
            if (getView() == null) {
                return;
            }

            if (result == -1) {
                getView().showDeviceList(null, false);
            } else if (result == -2) {
                showDeviceListEmpty();
            }
        }

        @Override
        public void onModeChanged(int seq, boolean isGroupInfoChange) {
            // The view is checked here and again inside the posted runnable, because it may detach
            // before the runnable runs.
            if (getView() == null) {
                return;
            }

            mainHandler.post(() -> refreshDeviceList(isGroupInfoChange));
        }

        @Override
        public void onPageChanged(int type) {
            if (getView() == null) {
                return;
            }

            // Code -2 waits 1500 ms and others wait 50 ms; after -2 the refresh is requested again
            // with this same listener.
            mainHandler.postDelayed(() -> notifyDelayedResult(type), type == -2 ? 1500 : 50);
        }
    };

    /**
     * 更新电池设备忙状态的状态
     */
    private void updateBatteryStatus(boolean isBusy) {
        // Reapplies the busy flag to whatever device setDeviceListSelected last recorded.
        AsyncChain.of(currentDevice).ifPresent(beDealDevice -> applyBatteryState(isBusy, beDealDevice));
    }

    /**
     * For a group, each channel's own wrapper is the user data of that channel's total object, and
     * the cast may give null; a non-group returns itself for every channel.
     */
    private DeviceWrapper getChannelDevice(@NonNull DeviceWrapper beDealDevice, int channel) {
        return beDealDevice.isGroup()
                ? (DeviceWrapper) beDealDevice.getDevice().getChannel(channel).getChannelTotal().getUserData()
                : beDealDevice;
    }

    /**
     * 设置设备忙的状态
     *
     * @param isBusy          是否忙
     * @param checkUpdateDevice 当前更新的设备
     */
    private void applyBatteryState(boolean isBusy, DeviceWrapper checkUpdateDevice) {
        setDeviceListSelected(currentDevice, isBusy);
    }

    /**
     * 更新电池设备忙的状态
     * @param device         当前列表界面更新的Device
     * @param isBusy         是否忙
     * @param deviceList 获取设备的list
     */
    private void updateBatteryBusyInList(DeviceWrapper device,
                                         boolean isBusy,
                                         List<DeviceWrapper> deviceList) {
        // Devices outside the current group list clear currentDevice, so updateBatteryStatus then
        // has no device to reapply to.
        if (deviceList.contains(device)) {
            currentDevice = device;
            int count = device.getChannelCount();
            // A group with 3 channels resolves channels 0 to 2 and flags only the battery ones; a
            // non-group flags the same wrapper once per channel.
            for (int channel = 0; channel < count; channel++) {
                DeviceWrapper channelDevice = getChannelDevice(device, channel);
                if (channelDevice != null
                        && (channelDevice.isBatteryDev())) {
                    channelDevice.setBatteryBusyStatus(isBusy);
                }
            }
        } else {
            currentDevice = null;
        }
    }

    @Override
    public void showDeviceListEmpty() {
        DeviceGroupManager.getInstance().refresh(deviceListener);
    }

    @Override
    public void openDeviceList(@NonNull DeviceWrapper device) {
        // A second request while a delete is pending returns here.
        if (device.isRemoving()) {
            return;
        }

        getView().hideDeviceList();
        // The flag is set before delete so both argument builders return null while the delete
        // runs.
        device.setRemoving(true);

        DeviceGroupManager.getInstance().delete(device, new DeviceListenerAdapter() {

            private void onDeleteFinished(int ret, DeviceWrapper device) {
                if (getView() == null) {
                    return;
                }
                // On success (ret 0) the removing flag stays set; on failure it is cleared so the
                // device can be used again.
                getView().clearDeviceList();

                // 删除成功处理
                if (ret == 0) {
                    getView().setDeviceListVisible(true);
                } else {// 删除失败处理
                    device.setRemoving(false);
                    getView().setDeviceListVisible(false);
                }
            }

            @Override
            public void onPageChanged(int ret) {
                // The delete result arrives through onPageChanged and is handled on mainHandler,
                // so onDestroy also drops it.
                mainHandler.post(() -> onDeleteFinished(ret, device));
            }
        });
    }

    @Nullable
    @Override
    public Bundle buildDeviceListArgs(@NonNull DeviceWrapper device, boolean isFromShare) {
        // Debounce: with lastShareTime 1000, a call at 1250 returns null and one at 1300 proceeds;
        // the initial value of 0 lets the first call through.
        if (device.isRemoving()
                || System.currentTimeMillis() - lastShareTime < 300) {
            return null;
        }

        /*构建传递参数*/
        Bundle data = new Bundle();
        /*设备的唯一识别码*/
        data.putString("uid_key", "" + device.getGroupInfo().getGroup_id());
        /*判断是该设备是设备还是分享设备*/
        data.putInt("from", isFromShare ? 5 : 4);

        lastShareTime = System.currentTimeMillis();
        pendingShareDevice = device;

        return data;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending refresh and delete callback so none touch the view after destroy.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onViewAttached() {
        DeviceGroupManager.getInstance();
    }

    @Nullable
    @Override
    public Bundle buildDeviceDetailArgs(@NonNull DeviceWrapper wrapper) {
        // Devices being removed yield null, so no arguments are built for them.
        if (wrapper.isRemoving()) {
            return null;
        }
        Bundle bundle = new Bundle();
        /*设备的唯一识别码*/
        bundle.putString("uid_key", "" + wrapper.getGroupInfo().getGroup_id());
        return bundle;
    }

    @Override
    public void handleDeviceListIntent(@NonNull Intent data) {
        if (getView() == null) {
            return;
        }
        // Code 1 refreshes the list; 10 clears the busy flag and, when result is true, shows the
        // pending device's owner once; 8 opens the share dialog.
        int from = data.getIntExtra("from", 0);
        if (from == 1) {
            getView().refreshDeviceList();
        } else if (from == 10) {
            updateBatteryStatus(false);
            boolean isDoorbellOpera = data.getBooleanExtra("result", false);
            if (pendingShareDevice != null && isDoorbellOpera) {
                getView().showDeviceOwner(pendingShareDevice);
                pendingShareDevice = null;
            }
        } else if (from == 8) {
            String uid = data.getStringExtra("share_uid");
            String userId = data.getStringExtra("share_url");

            // Without both extras, or with an unknown uid, no dialog is shown.
            if (uid == null || userId == null) {
                return;
            }

            DeviceWrapper wrapper = DeviceListManager.getInstance().findDevice(uid);
            if (wrapper == null) {
                return;
            }
            boolean isForeverShare =
                    data.getBooleanExtra("share_forever_share", false);
            // Missing extras default to a non-permanent share, 0 validity time and permission 0.
            long shareValidTime =
                    data.getLongExtra("share_valid_time", 0L);
            int permission =
                    data.getIntExtra("share_permission", 0);
            getView().showPopupDialog(uid, permission,
                    wrapper.getNickname(), userId, isForeverShare, shareValidTime);
        }
    }

    @Override
    public void setDeviceListSelected(@NonNull DeviceWrapper device, boolean isBusy) {
        // The update runs against the group's current wrapper list, not against a cached copy.
        AsyncChain.of(DeviceGroupManager.getInstance().getWrappers())
                .ifPresent(deviceList -> updateBatteryBusyInList(device, isBusy, deviceList));
    }
}
