package com.bravora.modulemain.contract;

import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.MvpView;
import com.bravora.modulemain.helper.report.CloudServicesListener;

import java.util.List;

/**
 * The cloud-service screen of a device channel: service days and time range, the cloud switch
 * and its tips, channel selection, and the tracker of per-channel cloud states it reports.
 */
public interface DeviceStatusView extends MvpView {

    CloudServicesListener getDataTracker();

    void dismissLoading();

    void showToast(int message);

    void updateDayCounts(String date, int total, int has, int useless);

    void updateSwitchState(boolean isOn);

    void showErrorState();

    void onSwitchStateChanged(boolean isEnabled, boolean success);

    /** The device is asleep: hasStorage tells the hint which way to read. */
    void onStatusChanged(boolean hasStorage);

    void onCloudToggleFailed(boolean isEnabled);

    void updateChannelSelection(int selectedIndex, int total, List<Integer> availables);

    void onChannelPrompt(int channel, boolean hasCloudService);

    void showTimeRange(long start, long end);

    void showChannelInfo(String info, int currentChannel, int total);

    void showSwitchCheckingTip();

    void showSwitchDisabledTip();

    void showSwitchOffTip();

    void hideSwitchTip();

    void showNewbieGuide();

    void showRebindDialog(DeviceWrapper device, int channel);

    void showUpgradeDialog(int channel);
}
