/*
 * Backs a live-player settings screen for one device or device group, looked up by its "uid_key".
 * initData resolves the DeviceWrapper and its ChannelHost. onViewAttached then sets up a
 * main-looper handler, a local broadcast receiver and an EventBus registration. loadDevice shows
 * the controls and LTE flow, and registers listeners that wait for channel 0 to connect or for
 * rotation and sensor events. Once connected, loadDeviceDetails either reuses cached channel
 * config or queries the device, and then applies display index, display mode, light, power state,
 * signal, sound and play state to the view on the main thread. The methods share channelIndex,
 * isVisible, lightEnabled and hasExtraControls, and onDestroy unregisters everything and drops
 * pending handler callbacks.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryBuilder;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.event.EventBus;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.device.pojo.DeviceDetailInfo;
import com.dalvafen.modulelist.analytics.DeviceGroupManager;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.helper.settings.ReminderConfig;
import com.bravora.modulemain.contract.LivePlayerView;
import com.bravora.modulemain.contract.PlayerSettingsView;
import com.bravora.modulemain.utils.DateTimeStyles;
import com.bravora.modulesrc.StringResourceIds;

import app.cloud.ApiManager;

import java.util.List;
import java.util.Map;

/**
 * Presenter for PlayerSettingsView that also serves the view's LivePlayerView queries and listens
 * on EventBus under the key "ptz_support_change"; it holds only the device resolved in initData,
 * so every method other than supportsExtraControls assumes initData found it.
 */
public class DeviceDisplayPresenter2 extends BasePresenter<PlayerSettingsView> implements LivePlayerView, EventBus.BundleListener {

    /**
     * Registered in onViewAttached and unregistered and cleared in onDestroy.
     */
    private BroadcastReceiver optionReceiver;
    /**
     * Set only when channel 0 is not yet connected at registration time; the query callbacks in
     * loadDeviceDetails remove it after their first result, and onDestroy removes it if it is
     * still set.
     */
    private DeviceStateListener channelStateListener;
    /**
     * Type-2 listener for rotation and sensor events; it is only created for devices that pass the
     * checks in registerOrientationListener.
     */
    private DeviceStateListener orientationListener;
    /**
     * Created in onViewAttached and cleared in onDestroy; each background callback checks it for
     * null, so results that arrive after destroy are dropped.
     */
    private Handler mainHandler;
    /**
     * Set before the first time push, so syncDeviceTime sends the clock at most once per
     * presenter, even if that commit fails.
     */
    private boolean timeSynced;
    /**
     * Written by the light checks, and read by supportsLight when the NVR firmware and touch-NVR
     * rules do not already answer true.
     */
    private boolean lightEnabled;
    /**
     * True for devices that are neither Lv nor demo; it gates each paired hideSnapshot and
     * hideControls call.
     */
    private boolean hasExtraControls;
    /**
     * Editor from the latest switchRecord call, kept so onDestroy can close it.
     */
    private DeviceSettingsEditor pendingConfig;

    /**
     * Stays -1 until selectChannel runs, and every per-channel config lookup reads it.
     */
    private int channelIndex = -1;
    private DeviceWrapper device;
    /**
     * Visible for lifecycle states 0 and 2; multi-channel gateways and touch NVRs refresh their
     * signal state only while it is true.
     */
    private boolean isVisible = true;
    private ChannelHost channelDevice;

    /**
     * Applies the record switch from channel config to the view only when the ODM lieJu style flag
     * is on and the device is a single-channel non-group device; a null style flag or a null
     * record value leaves the view unchanged.
     */
    private void restoreSingleChannelState() {
        Boolean lieJuStyle = JAODMManager.mJAODMManager.getJaMe().isLieJuStyle();
        if (lieJuStyle != null && lieJuStyle && device.getChannelCount() == 1 && !device.isGroup()) {
            Boolean enabled = channelDevice.getChannelConfig().getRecordEnabled(false);
            if (enabled != null) {
                getView().setRecordEnabled(enabled);
            }
        }
    }

    /**
     * Loads details at once if channel 0 is already connected; otherwise it waits for a type-1
     * state event.
     */
    private void registerChannelState() {
        if (channelDevice.isChannelConnected(0)) {
            loadDeviceDetails();
        } else {
            /*判断当前通道是否在线*/
            channelStateListener = new DeviceStateListener() {

                @Override
                public int getListenerType() {
                    return 1;
                }

                @Override
                public void onDeviceStateChanged(ChannelHost channelHost, int action, int errorCode) {
                    // Only action 6 with error code 0 triggers a load, and the load is posted to
                    // the main looper; the listener stays registered until a query result removes
                    // it.
                    if (errorCode == 0
                            && action == 6
                            && mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadDeviceDetails();
                            }
                        });
                    }
                }
            };

            channelDevice.registerEventListener(channelStateListener);
        }
    }

    /**
     * Groups never show power state. A multi-channel device proceeds only while visible and when
     * it is a gateway or touch NVR, so a 4-channel plain NVR returns here while a single-channel
     * camera proceeds whether visible or not.
     */
    private void updateSignalState() {
        if(device.isGroup()){
            return;
        }
        int channelCount = device.getChannelCount();
        boolean isGateWayOrTouchNVR = device.isGateway() || device.isTouchNVR();
        if (channelCount != 1 && (!isVisible || !isGateWayOrTouchNVR)) {
            return;
        }

        // Touch NVRs decide by the per-channel battery flag; other devices decide by battery
        // support level, where null or 0 means no battery and shows "none".
        if (device.isTouchNVR()) {
            Boolean hasBatteryDevice = channelDevice.getChannelConfig().isBatteryChannel(channelIndex);
            if (hasBatteryDevice != null && hasBatteryDevice) {
                updateBatteryState();
            } else {
                showPowerStatus("none", 0, false);
            }
        } else {
            Integer level = channelDevice.getChannelConfig().getBatterySupport(channelIndex);
            if (level != null && level != 0) {
                updateBatteryState();
            } else {
                showPowerStatus("none", 0, false);
            }
        }
    }

    /**
     * Reads the battery protocol, status and level for the selected channel. A touch NVR also
     * needs a channel device type containing "BATTERY_IPC", and a missing protocol or one equal to
     * "none" in any case clears the status.
     */
    private void updateBatteryState() {
        boolean hasBattry = true;
        DeviceSettings config = channelDevice.getChannelConfig();
        String protocol = config.getBatteryProtocol(channelIndex);
        if (device.isTouchNVR()) {
            String style = config.getChannelDeviceType(channelIndex);
            hasBattry = !TextUtils.isEmpty(style) && style.contains("BATTERY_IPC");
        }
        if (!hasBattry || protocol == null || "none".equals(protocol.toLowerCase())) {
            showPowerStatus("none", 0, false);
        } else {
            // Charging is a case-insensitive match of the reported status against "charging"; any
            // other status counts as not charging.
            Boolean isCharging = "charging".equalsIgnoreCase(config.getBatteryStatus(channelIndex));
            Integer level = config.getBatteryLevel(channelIndex);
            showPowerStatus(protocol, level, isCharging != null && isCharging);

            /*显示电池信息*/
            if (device.isBatteryDev()) {
                // The settings panel gets the level as well, but only for battery devices.
                getView().getSettingsPanel().setBatteryLevel(level);
            }
        }
    }

    /**
     * Picks one of three view layouts from the rotation value stored for newChannel, then
     * refreshes power state. The first is a single-chip multi-channel device. The second is a
     * non-panorama device that is a group, has a rotation of 0 or less, or does not have exactly
     * one channel. Any other device takes the default playing layout. A demo device with a value
     * of 0 or less stops before any of this.
     */
    private void refreshChannelView(int newChannel) {
        int channel = device.getDisplay().getState().getRotation(newChannel);
        if (device.isDemo() && channel <= 0) {
            return;
        }
        if (device.isMultiOnSingle()) {//单芯片多通道
            getView().onRecordStart();
            // A rotation of 0 or less puts the view in the started-but-paused state; gateways also
            // lose audio and get the retry control unless battery powered, and other devices hide
            // retry unless battery powered.
            if (channel <= 0) {
                getView().onPlayStart();
                if (device.isGateway()) {
                    getView().setAudioEnabled(false);
                    if(!device.isBatteryDev()){
                        getView().showRetry();
                    }
                } else {
                    if(!device.isBatteryDev()){
                        getView().hideRetry();
                    }
                }
                getView().pausePlay();
                if (hasExtraControls) {
                    getView().hideSnapshot();
                    getView().hideControls();
                }
            } else {
                // A positive rotation shows the loading layout; a gateway not used as an NVR shows
                // a snapshot, and any other non-battery device shows retry.
                getView().refreshLayout();
                getView().showLoading5();

                if (device.isGateway() && !ListConstants.ODM_GW_USE_AS_NVR) {
                    getView().showSnapshot();
                } else if(!device.isBatteryDev()){
                    getView().showRetry();
                }
                String model = channelDevice.getChannelConfig().getChannelModel(channelIndex);
                if (!TextUtils.isEmpty(model)) {
                    // Channel model "F5" forces the view out of fullscreen; an empty model skips
                    // this check.
                    if ("F5".equals(model)) {
                        getView().exitFullscreen();
                    }
                }
                getView().isChannelEnabled(0);
                if (hasExtraControls) {
                    getView().hideSnapshot();
                    getView().hideControls();
                }
            }
            // With the gateway light flag on, the selected channel's light support decides both
            // lightEnabled and which light view call runs.
            if (ListConstants.ODM_GW_CHANNEL_SUPPORT_LIGHT) {
                boolean enabled = channelDevice.getChannelConfig().isLightSupported(channelIndex);
                if (enabled) {
                    lightEnabled = true;
                    getView().hideLoading4();
                } else {
                    lightEnabled = false;
                    getView().onStopPlay2();
                }
            }
        } else if (!device.isPanoramaDev(channelIndex)
                && (device.isGroup()
                || channel <= 0 || device.getChannelCount() != 1)) {
            // A single-channel non-group device pauses and restores its record switch. An Lv
            // device then enables stream 0, and other non-demo, non-panorama devices pick their
            // stream through applyStreamQuality.
            if (device.getChannelCount() <= 1 && !device.isGroup()) {
                getView().pausePlay();
                if (hasExtraControls) {
                    getView().hideSnapshot();
                    getView().hideControls();
                }
                restoreSingleChannelState();
                if(device.isLvDevice()){
                    getView().isChannelEnabled(0);
                }else if (!device.isDemo() && device.getChannelCount() == 1
                        && !device.isGroup() && !device.isPanoramaDev()) {
                    applyStreamQuality();
                }
            } else {
                // Groups and multi-channel devices show a play failure and pause instead.
                getView().showPlayFailure();//显示播放失败
                getView().pausePlay();
                if (hasExtraControls) {
                    getView().hideSnapshot();
                    getView().hideControls();
                }
                // An NVR counts as new firmware when its version is at least "0208090c"; the light
                // check below also runs for touch NVRs and gateways when their ODM flags are on.
                boolean isVersionCriteria = device.isNVR() && device.isGreaterOrEqualVersion("0208090c");
                if (isVersionCriteria || (ListConstants.ODM_TOUCH_NVR_CHANNEL_SUPPORT_LIGHT && device.isTouchNVR())
                        || (ListConstants.ODM_GW_CHANNEL_SUPPORT_LIGHT && device.isGateway())) {
                    boolean enabled = channelDevice.getChannelConfig().isLightSupported(channelIndex);
                    if (enabled) {
                        // Light support reveals the light control here, but lightEnabled becomes
                        // true only for gateways. A new-firmware NVR gets false here, yet
                        // supportsLight still answers true for it through its own version check.
                        lightEnabled = device.isGateway();
                        getView().hideLoading4();
                    } else {
                        lightEnabled = false;
                        getView().onStopPlay2();
                    }
                }
                if (device.isTouchNVR()) {//触摸屏NVR
                    getView().setAudioEnabled(false);
                    if(!device.isBatteryDev()){
                        getView().showRetry();
                    }
                }
            }
        } else {
            // Default path, reached by a single-channel or panorama device with a positive
            // rotation value.
            getView().showLoading5();
            if(!device.isBatteryDev()){
                getView().showRetry();
            }
            if (!device.isDemo() && !device.isGroup()) {
                // The device model is checked for "F5" first. Only when the model is empty is the
                // detail JSON parsed with Gson, and a null detail object, device info or mode
                // skips the exit.
                String model = device.getModel();
                if (!TextUtils.isEmpty(model)) {
                    if ("F5".equals(model)) {
                        getView().exitFullscreen();
                    }
                } else {
                    String detail = device.getInfo().getDetail();
                    if(!TextUtils.isEmpty(detail)){
                        DeviceDetailInfo detailInfo = GsonUtils.getGson().fromJson(detail,DeviceDetailInfo.class);
                        if (detailInfo != null && detailInfo.getDeviceInfo() != null && "F5".equals(detailInfo.getDeviceInfo().getMode())) {
                            getView().exitFullscreen();
                        }
                    }
                }
            }
            getView().isChannelEnabled(0);
            if (hasExtraControls) {
                getView().hideSnapshot();
                getView().hideControls();
            }
        }
        // Runs after each branch; only the early demo return skips it.
        updateSignalState();

    }

    /**
     * Maps the storage type to a stream index, 1 for "SD" (case-insensitive) and 0 otherwise. A
     * standalone battery camera instead uses the stream index stored in the display state for the
     * selected channel. For example, a mains-powered camera with SD storage ends in
     * isChannelEnabled(1).
     */
    private void applyStreamQuality() {
        int isSDReport;
        if (DateTimeStyles.getStorageType(device).toUpperCase().equals("SD")) {
            isSDReport = 1;
        } else {
            isSDReport = 0;
        }
        // 单独的电池设备使用显示状态中的码流
        boolean isBatteryIpc = !device.isGroup() && !device.isLvDevice() && !device.isTuyaDevice()
                && !device.isTouchNVR() && !device.isGateway() && device.isBatteryDev();

        getView().isChannelEnabled(isBatteryIpc ? device.getDisplay().getState().getStreamIndex(channelIndex) : isSDReport);
    }

    /**
     * Shows LTE flow only when LTE is supported and the reported flow is above zero.
     */
    private void updateLteSignal() {
        PackageInfoSource info = device.getLTE();
        if (info.isSupport()) {
            if (info.getFlowValue() > 0.0F){
                float totalFlow = device.getLTE().getFlowValue();
                getView().showLteFlow(totalFlow);
            }
        }
    }

    /**
     * Groups register nothing. A new-firmware NVR (version at least "0208090c") registers only the
     * connection listener. Other non-demo devices that have one channel or are not NVRs also
     * register it. A touch NVR not used as a gateway stops there; every other device gets the
     * orientation listener as well.
     */
    private void registerOrientationListener() {
        if(device.isGroup()){
            return;
        }
        boolean isSupportFrequencyPush = device.isNVR() && device.isGreaterOrEqualVersion("0208090c");
        if (isSupportFrequencyPush) {
            registerChannelState();
            return;
        }
        if (!device.isDemo() && (device.getChannelCount() == 1 || !device.isNVR())) {
            registerChannelState();
        }
        if (device.isTouchNVR() && !ListConstants.ODM_NVR_USE_AS_GW) {
            return;
        }

        orientationListener = new DeviceStateListener() {

            // Posts the orientation change to the main looper, where the panel receives the action
            // with 0 and 1 swapped back. Because onRotationChanged already swapped them, a raw
            // rotation action 0 reaches setOrientation as 0, while the checks below and
            // setStreamType see 1.
            private void applyOrientation(final int action, final int newChannel, final long timeStamp) {
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() == null) {
                                return;
                            }
                            int changeAction = action;
                            if (action == 0) {
                                changeAction = 1;
                            } else if (action == 1) {
                                changeAction = 0;
                            }
                            getView().getSettingsPanel().setOrientation(changeAction);

                            // Standalone devices with a serial id stop after the panel update.
                            if (device.getSerialID() != null && device.isStandaloneDevMaybe()) {
                                return;
                            }
                            int oldChannel = device.getDisplay().getState().getMountMode(channelIndex);
                            // A timestamp of 0 marks a rotation-event call; it goes on only when
                            // no mount mode is stored (-1) and the new value differs from the
                            // stored rotation.
                            if (timeStamp == 0) {
                                int rotation = device.getDisplay().getState().getRotation(channelIndex);
                                if (oldChannel != -1 || newChannel == rotation){
                                    return;
                                }
                            }
                            // An action equal to the stored mount mode is treated as no change.
                            if (action == oldChannel) {
                                return;
                            }
                            // Stores the new value as the channel's rotation before the
                            // single-chip relayout reads it back through refreshChannelView.
                            device.getDisplay().getState().setRotation(newChannel, channelIndex);

                            if (device.isMultiOnSingle()) {
                                // 单芯片多通道时处理旋转
                                refreshChannelView(channelIndex);
                                getView().setZoom(1.3333334f);
                            }

                            // IP/DDNS devices with more than one channel keep their stream type.
                            if(device.isIPDDNSDev() && device.getChannelCount() > 1) {
                                return;
                            }

                            getView().setStreamType(action);
                        }
                    });
                }
            }

            @Override
            public void onRotationChanged(int action, int channel) {
                // Action 3 is ignored; actions 0 and 1 are swapped before applyOrientation swaps
                // them back for the panel.
                if (action == 3) {
                    return;
                }
                if (action == 0) {
                    action = 1;
                } else if (action == 1) {
                    action = 0;
                }
                applyOrientation(action, channel, 0);
            }

            @Override
            public void onSensorChanged(long timeStamp, double azimuth, double pitch, double roll) {
                // A roll strictly between -40 and 40 maps to action 0 with value 360, and anything
                // else to action 1 with value 180; for example roll 30 gives (0, 360) and roll 45
                // gives (1, 180). The current time as timestamp bypasses the mount-mode guard, and
                // every sensor event also exits fullscreen.
                if (roll < 40 && roll > -40) {
                    applyOrientation(0, 360, System.currentTimeMillis());
                } else {
                    applyOrientation(1, 180, System.currentTimeMillis());
                }

                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getView().exitFullscreen();
                        }
                    });
                }
            }

            @Override
            public int getListenerType() {
                return 2;
            }
        };

        channelDevice.registerEventListener(orientationListener);
    }

    /**
     * Returns 1 for "MMDDYYYY" and 2 for "DDMMYYYY". It returns 0 for any other format, such as
     * "YYYYMMDD", for an empty one, or when the config is not initialized.
     */
    private int getDateFormatType(){
        DeviceSettings config = channelDevice.getChannelConfig();
        if (!config.isInitialized()) {
            return 0;
        }
        String mode = config.getDateFormat(false);
        if(TextUtils.isEmpty(mode)){
            return 0;
        }
        int type = 0;
        if(mode.equals("MMDDYYYY")){
            type = 1;
        }else if(mode.equals("DDMMYYYY")){
            type = 2;
        }
        return type;
    }

    /**
     * Needs the device from initData, which it dereferences at once. Non-demo devices release view
     * resources unless they come from a share that lacks permission 2.
     */
    @Override
    protected void onViewAttached() {
        DateTimeStyles.init(getContext());

        mainHandler = new Handler(Looper.getMainLooper());
        if (!device.isDemo()) {
            boolean isFromShare = device.isFromShare();
            if (!isFromShare || (isFromShare && device.getShare().hasPermission(2))) {
                getView().releaseResources();
            }
        }

        hasExtraControls = !device.isLvDevice() && !device.isDemo();
        if(hasExtraControls){
            getView().hideControls();
        }
        
        // Handles only DEVICE_OPTION_CHANGED broadcasts whose uid matches this device. Type 5
        // reapplies the display mode, 6 refreshes play state, and 10 reloads the record switch;
        // the default type 1 and other types do nothing.
        IntentFilter filter = new IntentFilter("DEVICE_OPTION_CHANGED");
        optionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!"DEVICE_OPTION_CHANGED".equals(intent.getAction())) {
                    return;
                }
                String uid = intent.getStringExtra("uid_key");
                int type = intent.getIntExtra("OPTION_TYPE", 1);
                if (TextUtils.isEmpty(uid) || null == device || !uid.equals(device.getUID())) {
                    return;
                }
                if (type == 5) {
                    applyDisplayMode(channelDevice);
                } else if (type == 6) {
                    updatePlayState();
                } else if (type == 10) {
                    Boolean state = channelDevice.getChannelConfig().getRecordEnabled(false);
                    if (state != null) {
                        getView().setRecordEnabled(state);
                    }
                }

            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(optionReceiver, filter);
        // Registration is paired with the unregister call at the end of onDestroy.
        EventBus.register(this);
    }

    /**
     * A plain single-channel camera ends after showing controls; here plain means not standalone,
     * group, NVR, split screen or gateway. For other devices, audio is enabled only for non-group
     * single-channel devices. A preconnected standalone device that reports itself off disables
     * playback controls and shows a snapshot.
     */
    private void updateControlVisibility() {
        getView().showControls();
        if (device.isDemo()) {
            getView().showControls();
        } else {
            updatePlayState();
        }

        boolean isStandaloneDev = device.isStandaloneDevMaybe();
        if (!isStandaloneDev && !device.isGroup() && !device.isNVR()
                && !device.getDisplay().getState().isSplitScreen()
                && !device.isGateway()) {
            getView().showControls();
            return;
        }

        getView().setAudioEnabled(!device.isGroup() && device.getChannelCount() == 1);
        boolean enabled = !device.isDemo();
        if (isStandaloneDev && device.isPreConnect()) {
            DeviceSettings config = channelDevice.getChannelConfig();
            if (config.isInitialized()) {
                Boolean state = config.isDeviceOn();
                if (state != null && !state) {
                    enabled = false;
                    getView().showSnapshot();
                }
            }
        }
        // Retry is allowed for non-Lv devices that are not IP/DDNS, have more than one channel, or
        // have a serial id; otherwise, or when disabled above, a snapshot is shown.
        boolean r = !device.isLvDevice()
                && (!device.isIPDDNSDev()
                || device.getChannelCount() != 1 || !TextUtils.isEmpty(device.getInfo().getSerial_id()));

        if (r && enabled) {
            if(!device.isBatteryDev()){
                getView().showRetry();
            }
        } else {
            getView().showSnapshot();
        }
    }

    /**
     * The parameter shadows the device field, so this.device is the wrapper and device is the
     * host. The method runs for a single-channel host or a gateway not used as an NVR. The mode is
     * the display mode index plus offset, so index 2 with offset 1 gives mode 3 for every channel.
     * A null index does nothing.
     */
    private void applyDisplayMode(ChannelHost device) {
        if (null == device) {
            return;
        }

        //多通道设备不需要执行下面代码
        boolean isGateWayUseNvr = device.getChannelCount() == 1 || (this.device.isGateway() && !ListConstants.ODM_GW_USE_AS_NVR);
        if (isGateWayUseNvr) {
            // The returned index is discarded; the mode below comes from the wrapper's display.
            channelDevice.getChannelConfig().getDisplayIndex(false);
            Integer index = this.device.getDisplay().getModeIndex();
            if (null != index) {
                int mode = index + this.device.getDisplay().getModeOffset();
                int dateFormatType = getDateFormatType();
                for (int i = 0; i < device.getChannelCount(); i++) {
                    // A stream is opened per channel only for single-channel devices or when the
                    // version check fails. The OSD format is set on every channel regardless.
                    if (device.getChannelCount() == 1 || !this.device.isGreaterOrEqualVersion("3000000")) {
                        device.openChannelStream(mode, i);
                    }
                    device.setOsdFormat(dateFormatType, i);
                }
            }
        }
    }

    /**
     * Only single-channel hosts or single-chip multi-channel devices copy the reported display
     * index into display state; a null or 0 index keeps the current one.
     */
    private void applyDisplayIndex(ChannelHost device) {
        boolean needSetIPCDisplayIndex = device.getChannelCount() == 1 || this.device.isMultiOnSingle();
        if (needSetIPCDisplayIndex) {
            Integer index = device.getChannelConfig().getDisplayIndex(false);
            if (null != index && index != 0) {
                this.device.getDisplay().getState().setDisplayIndex(index);
            }
        }
    }

    /**
     * Gateways and touch NVRs with their ODM light flag decide light only from per-channel support
     * and return. Other devices check the night mode, lux value, light protocol, light level and
     * APDS flag.
     */
    private void applyLightSupport(ChannelHost device) {
        if ((ListConstants.ODM_GW_CHANNEL_SUPPORT_LIGHT && this.device.isGateway()) ||
                (ListConstants.ODM_TOUCH_NVR_CHANNEL_SUPPORT_LIGHT && this.device.isTouchNVR())) {
            boolean enabled = device.getChannelConfig().isLightSupported(channelIndex);
            if (enabled) {
                lightEnabled = true;
                getView().hideLoading4();
            } else {
                lightEnabled = false;
                getView().onStopPlay2();
            }
            return;
        }

        String mode = device.getChannelConfig().getNightMode(false);
        Integer luxValue = device.getChannelConfig().getLuxValue();
        String protocol = device.getChannelConfig().getLightProtocol();
        Integer level = device.getChannelConfig().getLightLevel();
        Boolean hasApds = device.getChannelConfig().hasApds();
        // Night mode "ir", "smart" or "light" with a lux value that is present and not 2 enables
        // light unless APDS is reported false. For example, mode "smart", lux 1 and APDS false
        // change nothing.
        if (luxValue != null && luxValue != 2 && mode != null &&
                (mode.equals("ir") ||
                        mode.equals("smart") ||
                        mode.equals("light"))) {
            if (hasApds == null || hasApds) {
                lightEnabled = true;
                getView().hideLoading4();
            }
        } else if ((protocol != null && (level == null || level > -1)) || (protocol == null && level != null && level > 0)) {
            lightEnabled = false;
            getView().hideLoading4();

        }
    }

    /**
     * A null power state changes nothing. An on device gets audio, when single-channel and not a
     * group, and retry, unless battery powered. An off device shows a snapshot, and plain single
     * cameras also hide retry.
     */
    private void applyFlipState() {
        Boolean state = channelDevice.getChannelConfig().isDeviceOn();
        if (null != state) {
            if (state) {
                getView().setAudioEnabled(!device.isGroup() && device.getChannelCount() == 1);
                if(!device.isBatteryDev()){
                    getView().showRetry();
                }
            } else {
                getView().showSnapshot();
                if (!device.isGroup() && !device.isNVR() && !device.isPanoramaDev() && !device.isBatteryDev()) {
                    getView().hideRetry();
                }
            }

            // 更新设备开启设置状态
            device.getDisplay().getState().setDeviceOn(state);
            // The new state is stored in display state before other EventBus listeners are told,
            // with a null bundle.
            EventBus.dispatch(this, null);
        }
    }

    /**
     * Switches stream when shouldSwitchStream is true and otherwise resumes play.
     */
    public void updatePlayState() {
        if (shouldSwitchStream()) {
            getView().switchStream();
        } else {
            getView().resumePlay();
        }
    }

    /**
     * For single-channel devices only, it pushes channel 0's sound mode into the decoder; the mute
     * button is enabled unless the mode is "none". A null mode, channel or decoder skips both.
     */
    private void updateChannelIcon() {
        if (device.getChannelCount() == 1) {
            String soundMode = channelDevice.getChannelConfig(0).getSoundMode(false);
            ChannelBase channelBase = channelDevice.getChannel(0);
            if (null != soundMode && null != channelBase && channelBase.createDecoder() != null) {
                channelBase.createDecoder().setSoundMode(soundMode);
                boolean isMuteBtnEnable = !"none".equals(soundMode);
                getView().setMuted3(isMuteBtnEnable);
            }
        }
    }

    /**
     * A new-firmware NVR sends a device, channel and light query. Other devices reuse cached
     * config when the display state needs no refresh, or else send a wider query. The callbacks
     * remove the connection listener, and view updates are posted to the main looper.
     */
    private void loadDeviceDetails() {
        boolean isSupportFrequencyPush = device.isNVR() && device.isGreaterOrEqualVersion("0208090c");
        if (isSupportFrequencyPush) {
            RecordQueryBuilder config = channelDevice.getChannelConfig().createQuery().withDeviceInfo()
                    .withChannelInfo()
                    .withLightInfo();
            config.setCallback(new RecordQueryCallback() {
                @Override
                public void onResult(final ChannelHost channelHost, int errorCode, int action, int processid) {
                    if (channelStateListener != null) {
                        channelDevice.unregisterEventListener(channelStateListener);
                        channelStateListener = null;
                    }
                    if (errorCode == 0 && mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (channelHost.getChannelConfig().isLightSupported(channelIndex)) {
                                    getView().hideLoading4();
                                }
                            }
                        });
                    }
                }
            })
                    .commit();
        } else {
            // Cached path: the same steps as the query callback, minus time sync, info save and
            // system info, run at once on the calling thread.
            if (!device.getDisplay().getState().needsRefresh()) {
                applyDisplayIndex(channelDevice);
                applyDisplayMode(channelDevice);
                applyLightSupport(channelDevice);
                applyFlipState();
                //信号强度
                updateSignalState();
                //播放状态
                refreshPlaybackState(!isVisible);
                //更新声音图标
                updateChannelIcon();
                //播放状态
                updatePlayState();
                getView().setPageSwipeEnabled(true);
                return;
            }

            RecordQueryBuilder config = channelDevice.getChannelConfig().createQuery();
            // Lv info is requested only for single-channel hosts without a C chip.
            if (channelDevice.getChannelCount() == 1 && !device.isCChipDevice()) {
                config.withLvInfo();
            }
            config.withDeviceInfo().withChannelInfo().withStreamInfo().withImageInfo().withRecordInfo(false).withAlarmInfo(false).withExtraInfo()
                    .setCallback(new RecordQueryCallback() {
                        @Override
                        public void onResult(final ChannelHost channelHost, int errorCode, int action, int processid) {
                            if (channelStateListener != null) {
                                channelDevice.unregisterEventListener(channelStateListener);
                                channelStateListener = null;
                            }
                            if (errorCode == 0) {
                                // Device info is saved on the callback thread before the view work
                                // is posted.
                                device.saveDeviceInfo(ApiManager.peekInstance().isLocalMode());
                                if (mainHandler != null) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getView() == null) {
                                                return;
                                            }
                                            applyDisplayIndex(channelHost);
                                            applyDisplayMode(channelHost);
                                            applyLightSupport(channelHost);
                                            applyFlipState();
                                            //信号强度
                                            updateSignalState();
                                            //播放状态
                                            refreshPlaybackState(!isVisible);
                                            // Time sync happens only after a successful full
                                            // query, and at most once.
                                            syncDeviceTime(channelHost);
                                            device.getDisplay().getState().setInfoLoaded(true);
                                            getView().getSettingsPanel().setSystemInfo(channelHost.getChannelConfig().getSystemInfo());
                                            //更新声音图标
                                            updateChannelIcon();
                                            //播放状态
                                            updatePlayState();
                                            restoreSingleChannelState();
                                            getView().setPageSwipeEnabled(true);
                                        }
                                    });
                                }
                            }
                        }
                    });
            // The query is still open here and is sent by the commit at the end, so these options
            // are added conditionally before that commit.
            if ((ListConstants.ODM_GW_CHANNEL_SUPPORT_LIGHT && device.isGateway())
                    || (ListConstants.ODM_TOUCH_NVR_CHANNEL_SUPPORT_LIGHT && device.isTouchNVR())) {
                config.withLightInfo();
            }
            // A gateway used as an NVR that is not preconnected and whose config is still
            // uninitialized requests extra info.
            if (ListConstants.ODM_GW_USE_AS_NVR && device.isGateway() && !device.isPreConnect() && !device.getDevice().getChannelConfig().isInitialized()) {
                config.withExtraInfo();
            }
            // Devices without a C chip also request system info, AF type, ALR type and identity.
            if (!device.isCChipDevice()) {
                config.withSystemInfo()
                        .withAfType()
                        .withAlrType()
                        .withIdentity();
            }
            config.commit();
        }
    }

    @Override
    public void refreshPlayMode() {
        //播放模式
        getView().setPlayMode(channelIndex);
    }

    @Override
    public void setPlayMode(int newChannel) {
        //播放模式
        device.getDisplay().getState().setPlayMode(newChannel);
    }

    @Override
    public int getChannelIndex() {
        return channelIndex;
    }

    /**
     * Groups and demos skip this; other devices show the firmware tip.
     */
    protected void refreshPlaybackState(boolean isScreenOff) {
        if(device.isGroup() || device.isDemo()){
            return;
        }
        channelDevice.getChannelConfig();
        getView().showFirmwareTip();
    }

    /**
     * Groups, demos, gateways and touch NVRs never show power info. A capability list containing
     * 19 also suppresses it, while a null list does not.
     */
    private void showPowerStatus(String protocol, int level, boolean isCharging) {
        if(device.isGroup() || device.isDemo() || device.isGateway() || device.isTouchNVR()){
            return;
        }
        List<Integer> deviceCapabilities = device.getInfo().getCapabilities();
        if (deviceCapabilities == null || !deviceCapabilities.contains(19)) {
            getView().showDeviceInfo(protocol, level, isCharging);
        }
    }

    /**
     * Teardown order: receiver, both listeners, the base class, queued handler work, the pending
     * record editor, and finally EventBus. Clearing mainHandler makes later callbacks return
     * early.
     */
    @Override
    public void onDestroy() {
        if (null != optionReceiver) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(optionReceiver);
            optionReceiver = null;
        }
        if (null != channelStateListener) {
            channelDevice.unregisterEventListener(channelStateListener);
        }
        if (orientationListener != null) {
            channelDevice.unregisterEventListener(orientationListener);
            orientationListener = null;
        }
        super.onDestroy();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }


        if (null != pendingConfig) {
            pendingConfig.close();
        }
        EventBus.unregister(this);
    }

    /**
     * Looks up the uid in the device list first and then in group wrappers. Exceptions are only
     * printed, so device and channelDevice may stay null after this.
     */
    @Override
    public void initData(@NonNull Bundle sundry) {
        String uuid = sundry.getString("uid_key");
        try {
            device = DeviceListManager.getInstance().findDevice(uuid);
            if (device == null) {
                device = DeviceGroupManager.peekInstance().getWrapper(uuid);
            }
            channelDevice = device.getDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The index is stored before refreshing because refreshChannelView and its callees read the
     * field, not the argument.
     */
    @Override
    public void selectChannel(int channelIndex) {
        this.channelIndex = channelIndex;
        refreshChannelView(channelIndex);
    }

    /**
     * Control state and LTE flow are shown before listeners are registered, and a connected
     * channel 0 triggers the detail load right away.
     */
    @Override
    public void loadDevice() {
        updateControlVisibility();
        updateLteSignal();
        registerOrientationListener();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        refreshPlaybackState(!isVisible);
    }

    /**
     * States 0 and 2 mark the screen visible and refresh signal state. Any other state hides it,
     * and state 1 also clears the power display to "none".
     */
    @Override
    public void onLifecycleChanged(int state) {
        if (state != 2 && state != 0) {
            isVisible = false;
            if (state == 1) {
                showPowerStatus("none", 0, false);
            }
        } else {
            isVisible = true;
            updateSignalState();
        }
    }

    /**
     * Fullscreen first enables page swipe, and only single-channel demos turn it off again. The
     * chosen channel is used only when forceRelease is set. Multi-channel demos and devices use
     * the selected channel, falling back to 1 when it is negative; for example a 4-channel NVR
     * with selection -1 gives setProgress(1). All others use 0.
     */
    @Override
    public void setupPlayer(PlayerControl control, boolean forceRelease, boolean isPlayFullscreen) {
        if(isPlayFullscreen){
            control.setPageSwipeEnabled(true);
        }
        int channel;
        if (device.isDemo()) {
            if (device.getChannelCount() <= 1) {
                channel = 0;
                // Fullscreen page swipe is set true above and turned back off only for
                // single-channel demos.
                if(isPlayFullscreen) {
                    control.setPageSwipeEnabled(false);
                }
            } else {
                channel = device.getDisplay().getState().getSelectedChannel();
                if (channel < 0) {
                    channel = 1;
                }
            }
        } else if(device.isMultiOnSingle()){
            channel = 0;
            if(isPlayFullscreen) {
                control.setPageSwipeEnabled(true);
            }
        } else if (device.getChannelCount() > 1) {
            channel = device.getDisplay().getState().getSelectedChannel();
            if (channel < 0) {
                channel = 1;
            }
        } else {
            channel = 0;
        }
        control.setDoubleTapSplitEnabled(true);
        if (forceRelease) {
            getView().setProgress(channel);
        }
    }

    /**
     * True only for non-group, non-demo devices with at most one channel whose config reports a
     * switched stream.
     */
    @Override
    public boolean shouldSwitchStream() {
        return !device.isGroup() && !device.isDemo()
                && (device.getChannelCount() <= 1 && channelDevice.getChannelConfig().isStreamSwitched());
    }

    @Override
    public boolean isControlSupported() {
        return !device.isOneNetDevice();
    }

    @Override
    public boolean supportsExtraControls() {
        return device != null && !device.isLvDevice();
    }

    /**
     * Single-chip multi-channel devices count as single-view here even with several channels.
     */
    @Override
    public boolean isMultiChannel() {
        return device.getChannelCount() > 1 && !device.isMultiOnSingle();
    }

    @Override
    public boolean isSingleChannel() {
        return device.getChannelCount() == 1;
    }

    /**
     * Walks remindSteps from the last index down. Steps not above the channel count are always
     * kept, and a larger step is kept only at index 0 or when the previous step is below the
     * count. With steps {1,4,9,16} and 6 channels the map is {0:1,1:4,2:9}; with 4 channels it is
     * {0:1,1:4}, because 4 is not below 4.
     */
    @Override
    public void loadChannelMap() {
        Map<Integer,Integer> mMaps = new ArrayMap<>();
        for(int i = ReminderConfig.remindSteps.length -1;i >=0 ;i--){
            if(ReminderConfig.remindSteps[i] > device.getChannelCount()){
                if(((i -1) <0) || (ReminderConfig.remindSteps[i -1] < device.getChannelCount())){
                    mMaps.put(i,ReminderConfig.remindSteps[i]);
                }
            } else {
                mMaps.put(i,ReminderConfig.remindSteps[i]);
            }
        }
        getView().setChannelMap(mMaps);
    }

    /**
     * Sends a record switch that waits for a response with timeout 20000. The progress dialog
     * opens only when commit returns 0, and handleOperationResult closes it.
     */
    @Override
    public void switchRecord(boolean enabled) {
        DeviceSettingsEditor config = channelDevice.getChannelConfig().edit();
        config.withChannelInfo();
        config.withDeviceInfo();
        config.setTimeout(20000);
        config.setWaitResponse(true);
        config.setRecordSwitch(enabled, false);
        config.setCallback((channelHost, errorCode, action, processid) -> handleOperationResult(enabled, channelHost, errorCode, action, processid));
        pendingConfig = config;
        if (config.commit() == 0) {
            getView().showProgressDialog();
        }
    }

    /**
     * Sends the current Unix time in seconds, cast to int, together with channel and device info.
     */
    protected void syncDeviceTime(ChannelHost channelDevice) {
        if (null != channelDevice && !timeSynced) {
            timeSynced = true;
            DeviceSettingsEditor config = channelDevice.getChannelConfig().edit();
            config.setTime((int) (System.currentTimeMillis() / 1000));
            config.withChannelInfo();
            config.withDeviceInfo();
            config.commit();
        }
    }

    /**
     * Does nothing, not even dismissing the dialog, when the handler or view is gone. Otherwise it
     * dismisses on the calling thread and posts the outcome. Code 0 applies the new switch, 1
     * means disconnected, 2 busy, and 3 or 4 no permission; other codes show nothing.
     */
    private void handleOperationResult(boolean isOpen, ChannelHost channelHost, int errorCode, int action, int processId) {
        final PlayerSettingsView view = getView();
        if (null == mainHandler || null == view) {
            return;
        }
        view.dismissProgressDialog();
        mainHandler.post(() -> {
            if (errorCode == 0) {
                view.setRecordEnabled(isOpen);
            } else if (errorCode == 1) {
               ToastUtils2.show(getContext(), StringResourceIds.TIP_DEVICE_DISCONNECTED);
            } else if (errorCode == 3 || errorCode == 4) {
                ToastUtils2.show(getContext(), StringResourceIds.TIP_NO_PERMISSION);
            } else if (errorCode == 2) {
                ToastUtils2.show(getContext(), StringResourceIds.TIP_DEVICE_BUSY);
            }
        });
    }

    /**
     * Only single, battery or standalone devices check record status: 1 stops recording, 2 hides
     * the panel, and 3 or any other value does nothing.
     */
    @Override
    public void checkRecordStatus() {
        boolean needSupportRecordStatus = device.isSingleDev() || device.isBatteryDev() || device.isStandaloneDevMaybe();
        if(needSupportRecordStatus){
            switch (device.getDevice().getChannelConfig().getRecordStatus()) {
                case 1:
                    getView().stopRecord();
                    break;
                case 2:
                    getView().hidePanel();
                    break;
                case 3:
                    break;
            }
        }
    }

    /**
     * New-firmware NVRs and touch NVRs always report light support; other devices use the last
     * value stored in lightEnabled.
     */
    @Override
    public boolean supportsLight() {
        if ((device.isNVR() && device.isGreaterOrEqualVersion("0208090c"))
                || device.isTouchNVR()) {
            return true;
        }
        return lightEnabled;
    }

    /**
     * EventBus bundles for this key are accepted but ignored.
     */
    @Override
    public Object onEvent(Bundle bundle) {
        return null;
    }

    @Override
    public String getKey() {
        return "ptz_support_change";
    }
}
