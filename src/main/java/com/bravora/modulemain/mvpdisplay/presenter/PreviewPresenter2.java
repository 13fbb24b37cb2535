/*
 * Drives a device preview screen: initData resolves the device wrapper by uid and its channel
 * host, and every later call relies on both being set. setChannelIndex, refreshView and the
 * switch, alarm and LTE trial methods read the device's channel config and its display
 * ConfigStore, then tell the SettingsView which controls to show. Zoom is restored from stored
 * ratios or from a PTZ position queried asynchronously. Device callbacks are posted to a
 * main-thread handler created in onViewAttached and dropped in onDestroy. The trial flags and
 * remaining count are shared state between shouldShowLteTrial, checkLteTrial and
 * getTrialRemaining.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.ptz.PtzController;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryBuilder;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.event.EventBus;
import com.dalvafen.modulelist.analytics.DeviceGroupManager;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.service.ConfigStore;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.pojo.wrapper.BaseDevWrapper;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.util.IOTOnTrialTipsTool;
import com.dalvafen.http.log.ans.PreviewPlotLogger;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.modulemain.R;
import com.bravora.modulemain.helper.FunctionHelper;
import com.bravora.modulemain.contract.MultiItemPresenter.MultiItemPresenter2;
import com.bravora.modulemain.mvp.contract.PreviewTipType;
import com.bravora.modulemain.contract.SettingsView;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Listens on EventBus as a BundleListener under the key returned by getKey, and refreshes the
 * cloud desk when that event fires.
 */
public class PreviewPresenter2 extends BasePresenter<SettingsView> implements MultiItemPresenter2, EventBus.BundleListener {

    /**
     * Index of the selected channel in device. A value of -1 makes refreshPreviewScale return at
     * once.
     */
    private int channelIndex = 0;
    private DeviceWrapper wrapper;
    private ChannelHost device;
    /**
     * Bound to the main looper so device callbacks can update the view. It is null before attach
     * and after onDestroy, and callbacks that find it null post nothing.
     */
    private Handler handler;

    /**
     * These two flags are only ever set to true in this class, so once a trial is seen they stay
     * set for the presenter's life.
     */
    private boolean trialStarted = false;
    private boolean trialPending = false;
    /**
     * Returned unchanged by getTrialRemaining until some call finds a trial with remindDay > 0.
     */
    private int trialRemaining = -100;

    @Override
    protected void onViewAttached() {
        // Paired with EventBus.unregister in onDestroy.
        EventBus.register(this);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setupPlayer(final PlayerControl playerControl, boolean isUpdateSelectUI, boolean isSelected) {
        // Page swipe is switched on for a selected player. A demo with a single channel switches it
        // back off.
        if (isSelected) {
            playerControl.setPageSwipeEnabled(true);
        }

        // Selection index for the grid. It stays 0 for single-channel and multi-on-single devices.
        // For multi-channel ones it comes from the store's count, and a negative count such as -3
        // becomes 1.
        int index = 0;
        if (wrapper.isDemo()) {
            if (wrapper.getChannelCount() > 1) {
                index = wrapper.getDisplay().getConfigStore().getCount();
                if (index < 0) {
                    index = 1;
                }
            } else if (isSelected) {
                playerControl.setPageSwipeEnabled(false);
            }
        } else {
            if (wrapper.isMultiOnSingle()) {
                if (isSelected) {
                    playerControl.setPageSwipeEnabled(true);
                }
            } else if (wrapper.getChannelCount() > 1) {
                index = wrapper.getDisplay().getConfigStore().getCount();
                if (index < 0) {
                    index = 1;
                }
            }
        }
        // Double-tap split is enabled on every player, whatever the device type.
        playerControl.setDoubleTapSplitEnabled(true);

        if (isUpdateSelectUI) {
            getView().updateSelectedIndex(index);
        }
    }

    @Override
    public void initData(@NonNull Bundle params) {
        // The caller must put the device uid under "uid_key".
        String uid = params.getString("uid_key");
        // Looks in the device list first and falls back to the group manager. If neither knows the
        // uid, wrapper stays null and the next line throws NullPointerException.
        wrapper = DeviceListManager.getInstance().findDevice(uid);
        if (wrapper == null) {
            wrapper = DeviceGroupManager.getInstance().getWrapper(uid);
        }
        device = wrapper.getDevice();
    }

    @Override
    public void refreshReminderSteps() {
        Map<Integer, Integer> showMap = new ArrayMap<>();
        // Walks the steps from highest to lowest. Step i is kept if it needs no more than the
        // channel count, if it is the first step, or if the step below it is smaller than the
        // count. With steps {4, 9, 16} and 6 channels, 16 is dropped (9 is not below 6) and 9 and
        // 4 are kept, so the map holds the smallest step covering the count plus all steps under
        // it.
        int level = FunctionHelper.ReminderConfig.remindSteps.length - 1;
        for (int i = level; i >= 0; i--) {
            int currentLevelRequireSize = FunctionHelper.ReminderConfig.remindSteps[i];
            if (currentLevelRequireSize <= wrapper.getChannelCount() || i - 1 < 0
                    || FunctionHelper.ReminderConfig.remindSteps[i - 1] < wrapper.getChannelCount()) {
                showMap.put(i, FunctionHelper.ReminderConfig.remindSteps[i]);
            }
        }
        getView().showSettingsMap(showMap);
    }

    /**
     * Maps a position index to a level from 1 to 4: 10 or less gives 1, 11 to 18 gives 2, 19 to 25
     * gives 3, and above 25 gives 4. For example, 20 gives 3.
     */
    private int getScaleLevel(int posIndex) {
        int oldPageIndex = 0;
        if (posIndex > 25) {
            oldPageIndex = 4;
        } else if (posIndex > 18) {
            oldPageIndex = 3;
        } else if (posIndex > 10) {
            oldPageIndex = 2;
        } else {
            oldPageIndex = 1;
        }
        return oldPageIndex;
    }

    private void refreshPreviewScale() {
        if (channelIndex == -1) {
            return;
        }

        // In a group the channel belongs to a member device, so pos is its index inside that
        // member, not in the group's device.
        DeviceWrapper curWrapper = getWrapperForChannel(channelIndex);
        int pos = curWrapper.getDevice().indexOfChannel(device.getChannel(channelIndex));
        ChannelBase channel = curWrapper.getDevice().getChannel(pos);
        if (channel == null) {
            return;
        }
        DeviceSettings localSettings = channel.getDeviceInfo();
        if (localSettings == null) {
            return;
        }

        boolean showCloudDesk = canShowCloudDesk();
        if (Boolean.TRUE.equals(localSettings.isPtzSupported())) {
            // A null position means the device has not reported one yet.
            Integer dot = localSettings.getPtzPosition(false);
            if (dot == null) {
                int posIndex = curWrapper.getDisplay().getConfigStore().getIndexAt(pos);
                // Stored indexes under 10 count as no saved zoom. onChannelReady posts this method
                // again once the device answers with a position.
                if (posIndex < 10) {
                    //异步更新云台控制UI,需要等待设备端信息返回
                    registerChannelListener(localSettings);
                } else {
                    float scale = curWrapper.getDisplay().getConfigStore().getRatio(pos);
                    // The view gets the stored ratio clamped to at least 1, while the controller
                    // is restored with the raw stored ratio.
                    getView().setSettingValue(getScaleLevel(posIndex), Math.max(scale, 1F), showCloudDesk);
                    PtzController controller = channel.createDecoder();
                    if (controller != null) {
                        controller.restoreMagnification(scale);
                    }
                }
            } else {
                PtzController controller = channel.createDecoder();
                if (controller == null) {
                    return;
                }

                // The controller's zoom is reset and then read back. The reported dot and the
                // resulting scale are saved in the store, so later refreshes can restore them
                // without querying the device.
                controller.restoreMagnification(0F);
                float scale = controller.getMagnification();
                getView().setSettingValue(getScaleLevel(dot), scale, showCloudDesk);
                curWrapper.getDisplay().getConfigStore().setPosition(dot, pos);
                curWrapper.getDisplay().getConfigStore().setScale(scale, pos);
            }
        } else {
            int posIndex = curWrapper.getDisplay().getConfigStore().getIndexAt(pos);
            // Without PTZ, only a saved index of at least 10 with a ratio of at least 1 is shown.
            // Every other case resets the zoom.
            if (posIndex >= 10) {
                float temp = curWrapper.getDisplay().getConfigStore().getRatio(pos);
                if (temp >= 1F) {
                    getView().setSettingValue(getScaleLevel(posIndex), temp, showCloudDesk);
                } else {
                    getView().resetScale();
                }
            } else {
                getView().resetScale();
            }
        }
    }

    @Override
    public void setChannelIndex(int channelIndex) {
        // Stored before the refresh because refreshViewState and refreshPreviewScale read the
        // field as well as the argument.
        this.channelIndex = channelIndex;
        refreshViewState(channelIndex);
    }

    private void refreshViewState(int channelIndex) {
        if (getView() == null) {
            return;
        }

        ConfigStore displayConfig = wrapper.getDisplay().getConfigStore();
        int offSetIndex = displayConfig.getOffset(channelIndex);

        // Demo devices never show a paused or playing state. A demo with no positive offset stops
        // here, before any controls are shown.
        if (wrapper.isDemo()) {
            if (offSetIndex <= 0) {
                return;
            }
        } else if (isPaused()) {
            getView().showPausedState();
        } else {
            getView().showPlayingState();
        }

        // Gateway and touch-NVR devices get the full control set. Only gateways may also get the
        // cloud desk.
        if (wrapper.isGateway() || wrapper.isTouchNVR()) {
            getView().showGatewayControls();
            getView().showControlBar();
            getView().showChannelGrid();
            if (wrapper.isGateway() && canShowCloudDesk()) {
                getView().showCloudDesk();
            }

            // Runs after the show above, so a channel whose PTZ info says it lacks PTZ ends with
            // the desk hidden.
            if (device.getChannelConfig().hasChannelPtzInfo()
                    && !device.getChannelConfig().supportsPtz(this.channelIndex)) {
                getView().hideCloudDesk();
            }
        } else if (wrapper.isPanoramaDev() || !wrapper.isGroup() && offSetIndex > 0) {
            getView().showPanoramaControls();
        } else {
            // Only the multi-channel path restores the zoom here. refreshView restores it for the
            // other cases.
            if (wrapper.getChannelCount() > 1) {
                getView().showChannelGrid();
                getView().showControlBar();
                refreshPreviewScale();
            } else {
                getView().showControlBar();
            }
        }
    }

    /**
     * Returns -1 when LTE is unsupported. checkLteTrial shows its tip only for positive values.
     */
    private int getLteRemaining() {
        PackageInfoSource lteSource = wrapper.getLTE();
        if (lteSource.isSupport()) {
            return lteSource.getTier();
        } else
            return -1;
    }

    @Override
    public float getMagnification() {
        // Resolves the member wrapper and the channel position the same way as
        // refreshPreviewScale. Returns 0F when the channel has no decoder.
        BaseDevWrapper curWrapper = getWrapperForChannel(channelIndex);
        ChannelBase channel = device.getChannel(channelIndex);
        int pos = curWrapper.getDevice().indexOfChannel(channel);
        PtzController controller = curWrapper.getDevice().getChannel(pos).createDecoder();
        if (controller != null) {
            return controller.getMagnification();
        }
        return 0F;
    }

    @Override
    public boolean isMonopolyDevice() {
        return wrapper.isMonopolyDevice();
    }

    @Override
    public void setMagnification(float v) {
        DeviceWrapper curWrapper = getWrapperForChannel(channelIndex);
        ChannelBase channel = device.getChannel(channelIndex);
        int pos = curWrapper.getDevice().indexOfChannel(channel);
        PtzController controller = curWrapper.getDevice().getChannel(pos).createDecoder();
        if (controller != null) {
            // The scale is stored only when a controller exists, so refreshPreviewScale can later
            // restore what was set.
            controller.setMagnification(v);
            curWrapper.getDisplay().getConfigStore().setScale(v, pos);
        }
    }

    @Override
    public void setColor(int color) {
        // Writes to the top wrapper's store, even when the selected channel belongs to a group
        // member.
        wrapper.getDisplay().getConfigStore().setColor(color);
    }

    @Override
    public String getKey() {
        return "ptz_support_change";
    }

    @Override
    public Object onEvent(Bundle params) {
        if (getView() == null) {
            return null;
        }
        // An offline device always hides the desk. An online one shows it only when
        // canShowCloudDesk allows.
        if (wrapper.getDisplay().getConfigStore().isOnline()) {
            if (canShowCloudDesk()) {
                getView().showCloudDesk();
            }
        } else {
            getView().hideCloudDesk();
        }
        return null;
    }

    @Override
    public void toggleSwitch() {
        // Only single-channel devices that report switch support 1 and a known switch state can be
        // toggled.
        if (!isSingleChannelMode()) {
            return;
        }
        // isSingleChannelMode has checked that the state is non-null, so this unboxing does not
        // throw.
        boolean switchState = !device.getChannelConfig().getSwitchState();
        // Switching on asks for a delay of 600, switching off asks for none.
        int delayTime = switchState ? 600 : 0;
        DeviceSettingsEditor editor = device.getChannelConfig().edit();
        editor.prepare();
        editor.withDefaults();
        editor.editSwitch();
        editor.setSync(true);
        editor.putSwitchState(switchState, delayTime);
        // The callback captures the requested state, so the reply can confirm it or revert it.
        editor.callback((host, status, previous, current) -> onSwitchStateChanged(switchState, host, status, previous, current));
        // Nothing is sent to the device until commit.
        editor.commit();
    }

    @Override
    public void querySwitchState() {
        if (isSingleChannelMode()) {
            // The answer arrives in onDeviceStatusChanged, which updates the view only when status
            // is 0.
            RecordQueryBuilder editor = device.getChannelConfig().newQuery();
            editor.prepare().withDefaults()
                    .callback((host, status, previous, current) -> onDeviceStatusChanged(host, status, previous, current))
                    .readSwitch().commit();
        }
    }

    @Override
    public List<MultiItemData> getAlarmModeItems() {
        // Items carry values 0 and 1 for the two answer modes offered in the menu.
        List<MultiItemData> list = new ArrayList<>();
        MultiItemData acceptAlways = new MultiItemData();
        acceptAlways.setValue(0);
        acceptAlways.setTitle(getContext().getString(StringResourceIds.play_sound_manual_turn_off));
        acceptAlways.setUnselectedImgResId(R.mipmap.ic_accept_always_normal);
        acceptAlways.setSelectedImgResId(R.mipmap.ic_accept_always_selected);
        list.add(acceptAlways);

        MultiItemData refuseUntilReset = new MultiItemData();
        refuseUntilReset.setValue(1);
        refuseUntilReset.setTitle(getContext().getString(StringResourceIds.home_dialog_menu_item_software_settings_menu_phone_call));
        refuseUntilReset.setUnselectedImgResId(R.mipmap.ic_refuse_until_reset_normal);
        refuseUntilReset.setSelectedImgResId(R.mipmap.ic_refuse_until_reset_selected);
        list.add(refuseUntilReset);

        return list;
    }

    @Override
    public void refreshAlarmMode() {
        // Only single, battery or standalone devices have an answer mode to show.
        if (!wrapper.isSingleDev() && !wrapper.isBatteryDev() && !wrapper.isStandaloneDevMaybe()) {
            return;
        }

        int status = wrapper.getDevice().getChannelConfig().getAnswerMode();
        // Mode 2 shows refused and mode 1 shows accepted. Any other value leaves the view as it
        // was.
        if (status == 2) {
            getView().showAlarmRefused();
        } else if (status == 1) {
            getView().showAlarmAccepted();
        }
    }

    @Override
    public void syncSelectedChannel() {
        getView().showChannelIndex(channelIndex);
    }

    @Override
    public int getTrialRemaining() {
        PackageInfoSource lteSource = wrapper.getLTE();
        // When LTE is unsupported, the last stored value is returned, which starts at -100.
        if (lteSource.isSupport()) {
            int expireRemindDay = -1;
            int remindDay = -1;
            // With usedDays 2 the counts come from the package source. With -1 they come from the
            // trial tips tool. For example, a total of 7 and 3 used gives 4 remaining.
            if (lteSource.getUsedDays() == 2) {
                expireRemindDay =  lteSource.getChannelCount();
                remindDay = lteSource.getMaxStorage();
            } else if (lteSource.getUsedDays() == -1) {
                String uid = wrapper.getUID();
                remindDay = IOTOnTrialTipsTool.getInstance().getPackageTotalTimes2(uid);
                expireRemindDay = remindDay - IOTOnTrialTipsTool.getInstance().getPackageUseTimes2(uid);
            }

            // A non-positive total means no trial has started, so the stored value is kept.
            if (remindDay > 0) {
                trialRemaining = expireRemindDay;
            }
        }
        return trialRemaining;
    }

    @Override
    public void onSelectChanged(boolean select, boolean removed) {
        // The switch state is queried again only when both flags are true.
        if (select && removed) {
            querySwitchState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
        if (handler != null) {
            // Removing queued posts and nulling the handler make any later device callback skip
            // its view update.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private boolean canShowLteTrial() {
        // The ODM setting gates the trial entirely.
        if (!JAODMManager.mJAODMManager.getJaMe().isEnableLTEOnTrialPackage()) {
            return false;
        }

        boolean result;
        boolean inNto4G = false;
        boolean netError = false;
        DeviceSettings deviceSettings = device.getChannelConfig();
        // Device-reported values are used when the LTE support flag is known. Otherwise the stored
        // path in the display config is used.
        if (deviceSettings != null && deviceSettings.isSupportLte() != null) {
            netError = deviceSettings.isSupportLte() != null && deviceSettings.isSupportLte();

            if (netError && "Gsm".equals(deviceSettings.getNetworkType())) {
                inNto4G = true;
            }

            if (!TextUtils.isEmpty(deviceSettings.getNetworkType())) {
                // The reported network type is saved as the store's title as a side effect of this
                // check.
                wrapper.getDisplay().getConfigStore().setTitle(deviceSettings.getNetworkType());
            }

            if (netError && !inNto4G && "Gsm".equals(deviceSettings.getLteNetworkType(false))) {
                inNto4G = true;
            }
        } else {
            // With no reported LTE flag, a non-empty stored path sets netError, and a path of
            // "Gsm" also sets inNto4G.
            String ip = wrapper.getDisplay().getConfigStore().getPath();
            if (!TextUtils.isEmpty(ip)) {
                netError = true;
            }

            if ("Gsm".equals(ip)) {
                inNto4G = true;
            }
        }

        // The result is true when netError is false, or when the network was seen as Gsm. For
        // example, a device supporting LTE on any type other than "Gsm" gives false.
        if (!netError || inNto4G) {
            result = true;
        } else {
            result = false;
        }

        // With device settings present, the result also needs a non-empty ICCID. Without settings
        // it is returned as is.
        return deviceSettings == null || !TextUtils.isEmpty(deviceSettings.getIccid()) ? result : false;
    }

    @Override
    public boolean isMultiChannel() {
        return wrapper.getChannelCount() > 1 && !wrapper.isMultiOnSingle();
    }

    @Override
    public void refreshView() {
        // Settings are offered for non-demo devices that are owned, or shared with right 2.
        if (!wrapper.isDemo() && (!wrapper.isFromShare() || wrapper.getShare().hasRight(2))) {
            getView().showSettingsEntry();
        }
        ConfigStore preview = wrapper.getDisplay().getConfigStore();
        if (wrapper.isStandaloneDevMaybe() || wrapper.isGroup() || wrapper.isTouchNVR() || wrapper.isNVR()
                || preview.isOnline() || wrapper.isGateway()) {
            // Standalone devices show the desk only when channel 0's offset is not positive.
            if (wrapper.isStandaloneDevMaybe()) {
                if (preview.getOffset(0) <= 0 && canShowCloudDesk()) {
                    getView().showCloudDesk();
                }
            } else if (device.getChannelConfig().hasChannelPtzInfo()) {
                if (device.getChannelConfig().supportsPtz(channelIndex)) {
                    if (canShowCloudDesk()) {
                        getView().showCloudDesk();
                    }
                } else {
                    getView().hideCloudDesk();
                }
            } else if (canShowCloudDesk()) {
                getView().showCloudDesk();
            }
            // This runs after the checks above, so Lv devices and single-channel IP DDNS devices
            // with no serial id end with the desk hidden while offline.
            if ((wrapper.isLvDevice()
                    || wrapper.isIPDDNSDev() && wrapper.getChannelCount() == 1
                    && TextUtils.isEmpty(wrapper.getInfo().getSerial_id()))
                    && !preview.isOnline()) {
                getView().hideCloudDesk();
            }
        }
        // Only non-group devices with a known PTZ-enabled flag go on to the trial and LTE refresh.
        if (device.getChannelConfig().isPtzEnabled() != null && !wrapper.isGroup()) {
            updateTrialVisibility();
            refreshLteState(device);
        }
        if (isSingleChannelMode()) {
            Boolean currentState = device.getChannelConfig().getSwitchState();
            // A null state shows the switch as unknown instead of leaving it enabled or disabled.
            if (currentState != null) {
                getView().setSettingsEnabled(currentState);
            } else {
                getView().showSwitchUnknown();
            }
        }
        refreshPreviewScale();
    }

    private void refreshLteState(ChannelHost host) {

    }

    @Override
    public boolean isPaused() {
        // Group, demo and multi-channel previews never report paused.
        if (wrapper.isGroup() || wrapper.isDemo() || wrapper.getChannelCount() > 1) {
            return false;
        }
        return device.getChannelConfig().isPaused();
    }

    @Override
    public boolean isSingleChannel() {
        return wrapper.getChannelCount() == 1;
    }

    @Override
    public boolean shouldShowLteTrial(boolean isFullScreen) {
        PackageInfoSource lteSource = wrapper.getLTE();
        if (!lteSource.isSupport()) {
            return false;
        }

        if (!canShowLteTrial()) {
            return false;
        }

        // Shared LTE packages never show the trial.
        if (lteSource.isShared()) {
            return false;
        }

        int expireRemindDay = -1;
        int remindDay = -1;
        long startDate = -1;
        long expireDate = -1;
        // The dates and counts are read the same way as in checkLteTrial.
        if (lteSource.getUsedDays() == 2) {
            startDate = lteSource.getExpireTime();
            expireDate = lteSource.getCreateTime();
            expireRemindDay =  lteSource.getChannelCount();
            remindDay = lteSource.getMaxStorage();
        } else if (lteSource.getUsedDays() == -1) {
            String uid = wrapper.getUID();
            startDate = IOTOnTrialTipsTool.getInstance().getStartTime2(uid);
            expireDate = IOTOnTrialTipsTool.getInstance().getPackageEndTimes2(uid);
            remindDay = IOTOnTrialTipsTool.getInstance().getPackageTotalTimes2(uid);
            expireRemindDay = remindDay - IOTOnTrialTipsTool.getInstance().getPackageUseTimes2(uid);
        }

        // A started trial takes precedence over a pending one. Both flags stay set once set.
        if (remindDay > 0) {
            trialStarted = true;
            trialRemaining = expireRemindDay;
        } else if (startDate > 0 && expireDate > 0) {
            trialPending = true;
        }

        // Full screen shows pending or started trials, while the windowed view shows only started
        // ones.
        if (isFullScreen) {
            return trialPending || trialStarted;
        } else {
            return trialStarted;
        }
    }

    @Override
    public boolean isNotLvDevice() {
        return wrapper != null && !wrapper.isLvDevice();
    }

    @Override
    public boolean isFromShare() {
        return wrapper.isFromShare();
    }

    @Override
    public boolean isNotOneNetDevice() {
        return !wrapper.isOneNetDevice();
    }

    private void updateTrialVisibility() {
        // Only an explicit false hides the desk. Null leaves it unchanged.
        Boolean enable = device.getChannelConfig().isPtzEnabled();
        if (enable != null && !enable) {
            getView().hideCloudDesk();
        }
    }

    @Override
    public boolean isFullDuplexTalk() {
        String mode = device != null ? device.getChannelConfig().getTalkMode(false) : null;
        // A null device or talk mode gives false. Otherwise any mode containing "full" in any
        // letter case counts.
        return mode != null && mode.toLowerCase().contains("full");
    }

    @Override
    public void checkLteTrial() {
        PackageInfoSource lteSource = wrapper.getLTE();
        // Groups and devices without LTE support are skipped before any trial state changes.
        if (wrapper.isGroup() || !lteSource.isSupport()) {
            return;
        }

        if (!canShowLteTrial()) {
            return;
        }

        int expireRemindDay = -1;
        int remindDay = -1;
        long startDate = -1;
        long expireDate = -1;
        if (lteSource.getUsedDays() == 2) {
            startDate = lteSource.getExpireTime();
            expireDate = lteSource.getCreateTime();
            expireRemindDay =  lteSource.getChannelCount();
            remindDay = lteSource.getMaxStorage();
        } else if (lteSource.getUsedDays() == -1) {
            String uid = wrapper.getUID();
            startDate = IOTOnTrialTipsTool.getInstance().getStartTime2(uid);
            expireDate = IOTOnTrialTipsTool.getInstance().getPackageEndTimes2(uid);
            remindDay = IOTOnTrialTipsTool.getInstance().getPackageTotalTimes2(uid);
            expireRemindDay = remindDay - IOTOnTrialTipsTool.getInstance().getPackageUseTimes2(uid);
        }

        boolean notInShareDevice = !lteSource.isShared();
        if (remindDay > 0) {
            trialStarted = true;
            // Stores one less than the days reported.
            trialRemaining = expireRemindDay - 1;
            // The tip needs an unshared package, days left and a positive tier, and it shows the
            // tier as its number.
            if (notInShareDevice && expireRemindDay > 0 && getLteRemaining() > 0) {
                getView().showSettingsDevice(wrapper, PreviewTipType.LTE_TRIAL,
                        getContext().getString(StringResourceIds.lte_trial_tip, "" + getLteRemaining()));
            }
            // Runs the first time the "preview_with_playback" flag is unset, and again whenever
            // the trial has run out. Trial mode is set true only for packages read from the tips
            // tool (usedDays -1).
            if (expireRemindDay <= 0 || !IOTOnTrialTipsTool.getInstance().getFlag("preview_with_playback", false)) {
                IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", true);
                lteSource.setTrialMode(lteSource.getUsedDays() == -1);
            }
        } else if (notInShareDevice && startDate > 0 && expireDate > 0) {
            trialPending = true;
        }
    }

    private boolean canShowCloudDesk() {
        // The desk is blocked only when the ODM hides it for shared devices, this device is
        // shared, and the share lacks right 8.
        return !JAODMManager.mJAODMManager.getJaPreviewPlayback().isShareDeviceHideCloudDesk() ||
                !wrapper.isFromShare() || wrapper.getShare().hasRight(8);
    }

    private boolean isSingleChannelMode() {
        // Needs exactly one channel, a known switch state, and switch support equal to 1.
        return wrapper != null && wrapper.getChannelCount() == 1
                && device.getChannelConfig().getSwitchState() != null
                && device.getChannelConfig().getSwitchSupport() != null
                && device.getChannelConfig().getSwitchSupport() == 1;
    }

    /**
     * Counts registerChannelListener calls since the last PTZ reply. Anything above 0 means a
     * query is in flight.
     */
    int requestCount = 0;

    private void refreshSwitchState(int status) {
        if (getView() == null) {
            return;
        }

        // Only a successful read (status 0) updates the view. Failures leave the previous state
        // shown.
        if (status == 0) {
            Boolean currentState = device.getChannelConfig().getSwitchState();
            if (currentState != null) {
                getView().setSettingsEnabled(currentState);
            }
        }
    }

    private void applySwitchState(int status, boolean set) {
        if (getView() == null) {
            return;
        }

        // On success the requested state is shown. On failure the opposite is shown, reverting the
        // toggle in the view.
        if (status == 0) {
            getView().setSettingsEnabled(set);
        } else {
            getView().setSettingsEnabled(!set);
        }
    }

    private void onSwitchStateChanged(final boolean state, ChannelHost host, int status, int previous, int current) {
        if (getView() == null) {
            return;
        }

        Handler handler = this.handler;
        if (handler != null) {
            // Posted so the view is touched on the main thread.
            handler.post(() -> {
                applySwitchState(status, state);
            });
        }
    }

    private void onDeviceStatusChanged(ChannelHost host, int status, int previous, int current) {
        if (getView() == null) {
            return;
        }

        Handler handler = this.handler;
        if (handler != null) {
            handler.post(() -> {
                refreshSwitchState(status);
            });
        }
    }

    private void registerChannelListener(DeviceSettings channelInfo) {
        // Only one PTZ position query is in flight at a time. onChannelReady resets the counter
        // when the reply arrives, so later calls for any channel can query again.
        if (requestCount++ > 0) {
            return;
        }

        RecordQueryBuilder editor = channelInfo.newQuery();
        editor.prepare().withDefaults().timeout(3000).readPtzPosition().callback(this::onChannelReady).commit();
    }

    private void onChannelReady(ChannelHost deviceInfo, int status, int previous, int current) {
        // The counter is reset whatever the status, so a failed or timed-out reply lets the next
        // refresh query again.
        requestCount = 0;
        if (status == 0) {
            // Reads the config for the channel selected when the reply arrives, which may differ
            // from the one that was queried.
            DeviceSettings localSettings = deviceInfo.getChannelConfig(channelIndex);
            // The refresh is posted again only when a position is now present. This stops the
            // refresh from querying in a loop.
            if (Boolean.TRUE.equals(localSettings.isPtzSupported()) && localSettings.getPtzPosition(false) != null) {
                Handler handler = this.handler;
                if (handler != null) {
                    handler.post(() -> refreshPreviewScale());
                }
            }
        }
    }

    private DeviceWrapper getWrapperForChannel(int channelIndex) {
        if (wrapper.isGroup()) {
            // For groups, each channel's user data holds its member wrapper, and the cast relies
            // on that.
            return (DeviceWrapper) device.getChannel(channelIndex).getChannelTotal().getUserData();
        }
        return wrapper;
    }

    /** The landscape bar's stream menu: clear (0) and smooth (1). */
    @Override
    public List<MultiItemData> getStreamItems() {
        List<MultiItemData> items = new ArrayList<>();
        MultiItemData clear = new MultiItemData();
        clear.setValue(0);
        clear.setTitle(getContext().getString(StringResourceIds.The_picture_is_clear));
        clear.setUnselectedImgResId(R.mipmap.clear_unselect);
        clear.setSelectedImgResId(R.mipmap.clear_select);
        items.add(clear);
        MultiItemData smooth = new MultiItemData();
        smooth.setValue(1);
        smooth.setTitle(getContext().getString(StringResourceIds.Movement_unstuck));
        smooth.setUnselectedImgResId(R.mipmap.unstuck_unselect);
        smooth.setSelectedImgResId(R.mipmap.unstuck_select);
        items.add(smooth);
        return items;
    }

    @Override
    public boolean isBatteryDevice() {
        return wrapper != null && wrapper.isBatteryDev();
    }

    @Override
    public boolean isSleepSupported() {
        // Sleep is supported when the device reports a sleep state for the selected channel.
        return device != null && device.getChannelConfig().getChannelSleepState(channelIndex) != null;
    }

    /** The stream menu and the alarm are offered where the device plays in full (not an Lv device). */
    @Override
    public boolean isFullFeatured() {
        return wrapper != null && !wrapper.isLvDevice();
    }

    /** The PTZ presets may be recorded (PTZ on, or not a battery device). */
    @Override
    public boolean isRecordSupported() {
        Boolean ptz = device != null ? device.getChannelConfig().isPtzEnabled() : null;
        // OneNet devices never record. Battery devices record only when PTZ is explicitly enabled.
        return wrapper != null && !wrapper.isOneNetDevice() && (!wrapper.isBatteryDev() || Boolean.TRUE.equals(ptz));
    }

    /** A failed stream offers to connect again while the phone has a network. */
    @Override
    public boolean needReconnectPrompt() {
        return getContext() != null && NetworkUtils.isNetworkConnected(getContext());
    }

    /** The first frame of the stream is logged with the play session. */
    @Override
    public void reportFirstFrame() {
        PreviewPlotLogger.get().LoadStatus(true);
        PreviewPlotLogger.get().FirstPlotDur();
    }
}
