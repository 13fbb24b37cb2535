/*
 * Drives a device settings screen through the VideoView interface, holding one device wrapper, its
 * channel host and the selected channel index. restoreVideo must run first: it resolves the device
 * from the saved Bundle and subscribes a stream-state listener. onViewAttached then starts a
 * one-second buffer monitor, the LTE display and brightness watching. The stream listener and the
 * monitor share stallStartTime so the video is hidden after a long stall, while a light sensor and
 * a system brightness observer drive brightness through BrightnessUtils. Other methods open LTE or
 * channel settings pages, canExit blocks leaving while a player of the host is recording, and
 * onDestroy removes the registrations made here.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.device.Player;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.http.pojo.device.DemosInfo;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.analytics.DeviceGroupManager;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.modulemain.activity.setting.SingleSettingActivityV2;
import com.bravora.modulemain.helper.settings.ReminderConfig;
import com.bravora.modulemain.contract.VideoPresenter;
import com.bravora.modulemain.contract.VideoView;
import com.bravora.modulemain.utils.BrightnessUtils;
import com.bravora.modulesrc.StringResourceIds;

public class DeviceSettingPresenter extends BasePresenter<VideoView> implements VideoPresenter {

    /**
     * Channel selected on screen; for group devices it indexes the group's channels and
     * getDeviceWrapper resolves it to a member device.
     */
    private int channelIndex;
    private DeviceWrapper device;
    private ChannelHost deviceData;
    /**
     * Wall-clock milliseconds when the stream entered state 15, or 0 while no stall is being
     * timed; written by streamListener, read and cleared by bufferMonitor.
     */
    private long stallStartTime;

    // IOT 当前环境光值，默认 -1
    private float lastLightLevel = -1;
    // IOT 传感器管理器
    private SensorManager sensorManager;
    // IOT 光传感器
    private Sensor lightSensor;

    /**
     * 获取一个设备的唯一标识
     *
     * @return 唯一标识
     */
    @Override
    public String getVideoTitle() {
        return device.getUID();
    }

    /**
     * 判断多通道设备
     *
     * @return 布尔值
     */
    @Override
    public boolean isMultiChannel() {
        // Gateways count as multi-channel only when the ODM flag treats them as NVRs, and touch
        // NVRs only when the flag does not treat them as gateways.
        return device.isGroup() || device.isNVR()
                || (device.isGateway() && ListConstants.ODM_GW_USE_AS_NVR)
                || (device.isTouchNVR() && !ListConstants.ODM_NVR_USE_AS_GW);
    }

    /**
     * 判断 C 系列设备
     *
     * @return 布尔值
     */
    @Override
    public boolean isCChipDevice() {
        return device.isCChipDevice();
    }

    /**
     * Registered on the channel host in restoreVideo and removed in onDestroy.
     */
    private final DeviceStateListener streamListener = new DeviceStateListener() {
        @Override
        public int getListenerType() {
            return 3;
        }

        @Override
        public void onStateChanged(ChannelHost host, int state, int progress) {
            // 状态到达 15 时开始计时，低于 15 时清零
            if (state < 15) {
                stallStartTime = 0;
            } else if (state == 15) {
                // Only the first report of state 15 stamps the time, so repeated reports do not
                // restart the ten-minute window; states above 15 leave the stamp unchanged.
                if (stallStartTime == 0) {
                    stallStartTime = System.currentTimeMillis();
                }
            }
        }
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs every second from onViewAttached until onDestroy removes it; for each active player of
     * this view's host it shows the rate, reports a change of player, and checks for a long stall.
     */
    private final Runnable bufferMonitor = new Runnable() {
        private int stallId;
        private int lastId;
        private int stallCount;

        // Acts only once a stall has lasted at least 600000 ms (ten minutes). A tick whose player
        // id differs from the stored one stores it with count 0; each later tick with the same id
        // adds one, and at 10 the video is hidden and both timer and count are cleared. Example: a
        // stalled player with id 7 is stored on the first tick past ten minutes and hidden on the
        // eleventh, about 10 s later.
        private void checkStall(Player player) {
            if (stallStartTime != 0 && System.currentTimeMillis() - stallStartTime >= 10 * 60 * 1000) {
                int id = player.getId();
                if (id == stallId) {
                    stallCount += 1;
                    if (stallCount >= 10) {
                        getView().hideVideo();
                        stallStartTime = 0;
                        stallCount = 0;
                    }
                } else {
                    stallCount = 0;
                    stallId = id;
                }
            }
        }

        @Override
        public void run() {
            // Reposting at the start schedules the next run before any player is processed.
            mainHandler.postDelayed(this, 1000);
            // Players are looked up by the hash code of the view's host, the same key canExit
            // uses.
            for (Player player : deviceData.getDataListeners(getView().getHost().hashCode())) {
                if (player == null || player.isIdle()) {
                    continue;
                }

                // A missing property counts as playing; only an explicit false skips the player.
                Object prop = player.getPropertyStore().get("PROP_PLAYBACK_STATE");
                if (prop != null && !((boolean) prop)) {
                    continue;
                }

                // 网速显示
                int rate = player.getState() / 1024;
                getView().showVideoTitle(rate + "");
                // lastId starts at 0, so the countdown callback fires once per change of player id
                // rather than every second.
                if (lastId != player.getId()) {
                    lastId = player.getId();
                    getView().onTrialCountdown(rate);
                }
                // The stall check applies only to players of type 0 on devices that are not
                // third-party.
                if (player.getType() == 0 && !device.isThirdDevice()) {
                    checkStall(player);
                }
            }
        }
    };

    // 亮度变化监听器
    private ContentObserver brightnessObserver = new ContentObserver(new Handler()) {
        // Any change of the system screen brightness setting resets the activity brightness to -1;
        // the context is cast to Activity.
        @Override
        public void onChange(boolean selfChange) {
            if (isViewAttached()) {
                Context context = getContext();
                if (context != null) {
                    BrightnessUtils.setBrightness((Activity) context, -1);
                }
            }
        }
    };

    // IOT 光传感器监听
    private final SensorEventListener autoBrightnessListener = new SensorEventListener() {
        // Runs 500 ms after an accuracy change and applies brightness and unmutes only if the view
        // and context are still present.
        private void applyDelayed() {
            if (getView() != null && getContext() != null) {
                applyAutoBrightness((Activity) getContext());
                getView().setVideoMuted(false);
            }
        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // 记录一下上次的环境光亮度
            lastLightLevel = sensorEvent.values[0];
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // Brightness is applied from this callback; onSensorChanged only stores the reading
            // that isAutoBrightnessEnabled checks.
            if (getView() != null && getContext() != null) {
                // 延时 500ms 再调节亮度
                mainHandler.postDelayed(this::applyDelayed, 500);
            }
        }
    };

    // IOT 注册光传感器监听
    private void registerLightSensor() {
        // Each call replaces the stored manager and sensor; getContext must be non-null, so the
        // view must be attached.
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        sensorManager.registerListener(autoBrightnessListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    // IOT 更新屏幕亮度
    private void applyAutoBrightness(Activity activity) {
        if (activity == null) {
            return;
        }

        // Leaves brightness alone when the setting is off or the last light reading is below 2,
        // including the initial -1.
        if (!isAutoBrightnessEnabled()) {
            return;
        }

        // 获取当前屏幕亮度
        int cur = BrightnessUtils.getCurrentBrightness();
        // 获取最大亮度，不超过 255
        int max = BrightnessUtils.getMaxBrightness(activity);
        if (max > 255) {
            max = 255;
        }
        int default_brightness = BrightnessUtils.getDefaultBrightness(activity);
        // Readings below the default go to the system via -1, readings at or above the capped
        // maximum give 255, and the rest are scaled.
        if (cur < default_brightness) {
            // IOT 低于默认亮度，交给系统
            BrightnessUtils.setBrightness(activity, -1);
        } else if (cur >= max) {
            // 已到最大亮度
            BrightnessUtils.setBrightness(activity, 255);
        } else {
            // w = 255 * [cur / (max - def)] * 1.5
            float ratio = (cur * 1.0f / (max - default_brightness)) * 1.5f;
            // Example with cur 100, max 255 and default 50: ratio = 100 / 205 × 1.5 ≈ 0.73, and
            // the int cast gives 186, which is below 255 and used as is.
            int screen = ((int) (255 * ratio));
            // screen is widened to float; a result of -1 means it is strictly below 255.
            if (Float.compare(screen, 255) == -1) {
                // IOT 算出来比 255 小，直接使用
                BrightnessUtils.setBrightness(activity, screen);
            } else {
                // IOT 算出来不小于 255，取 255
                BrightnessUtils.setBrightness(activity, 255);
            }
        }
    }

    // IOT 判断自动调节亮度是否可用
    private boolean isAutoBrightnessEnabled() {
        // 要看一下开关的状态
        boolean switchOpen = new AppPrefs(getContext(), "setting").isAutoBrightnessOn();
        // 并且环境光值不低于 2
        return switchOpen && Float.compare(lastLightLevel, 2f) > -1;
    }

    // IOT 取消注册光传感器监听
    private void unregisterLightSensor() {
        // 重置环境光值
        lastLightLevel = -1;

        // The null check lets a second call, or one made without a registered sensor, do nothing.
        if (sensorManager != null) {
            sensorManager.unregisterListener(autoBrightnessListener);
            sensorManager = null;
            lightSensor = null;
        }
    }

    /**
     * 界面展示过程中做一些初始化工作
     */
    @Override
    protected void onViewAttached() {
        // Without a device resolved by restoreVideo nothing is started, so no monitor or watcher
        // runs.
        if (device == null) {
            return;
        }

        mainHandler.postDelayed(bufferMonitor, 1000);

        // A group with a single channel keeps the default video size.
        if (!(device.isGroup() && device.getChannelCount() == 1)) {
            getView().setVideoSize(channelIndex, device.getChannelCount());
        }

        updateLteSignal();

        // 开启亮度调节的监听
        startBrightnessWatch();

        // ReminderConfig.promptEnabled is static and cleared here, so the prompt shows at most
        // once until it is set again; stopLoading hides it after 6 s unless onDestroy removes the
        // post first.
        if (NetworkUtils.isConnected(getContext()) && ReminderConfig.promptEnabled) {
            getView().setVideoVisible(true);
            mainHandler.postDelayed(this::stopLoading, 6 * 1000);
            ReminderConfig.promptEnabled = false;
        }
    }

    /**
     * 获取当前通道索引
     *
     * @return 通道索引
     */
    @Override
    public int getVideoIndex() {
        return channelIndex;
    }

    /**
     * 判断当前通道对应的设备是否来自分享
     *
     * @return 布尔值
     */
    @Override
    public boolean isVideoReadyState() {
        // For groups this asks the member device behind the selected channel, otherwise the device
        // itself.
        return getDeviceWrapper(channelIndex).isFromShare();
    }

    /**
     * 获取 LTE 信息，不支持时返回 -1
     *
     * @return LTE 信息值
     */
    @Override
    public int getVideoCount() {
        PackageInfoSource source = device.getLTE();
        if (source.isSupport()) {
            return source.getTier();
        }
        return -1;
    }

    @Override
    public boolean isVideoPlaying() {
        return false;
    }

    /**
     * 有 LTE 信息时按需打开 4G 卡管理页面
     *
     * @param auto 是否打开页面
     * @return 布尔值
     */
    @Override
    public boolean setVideoAutoPlay(boolean auto) {
        // The return value reports only whether the LTE signal is above 0; auto just decides
        // whether the management page opens, using the X35 page when that style is enabled.
        if (device.getLTE().getSignal() > 0) {
            if (auto) {
                Context context = getContext();
                if (context != null) {
                    Bundle param = new Bundle();
                    param.putString("uid_key", device.getUID());
                    param.putInt("from", 4);
                    if (ListConstants.X35_STYLE_ENABLED) {
                        Router.build("com.bravora.modulemain.x350.view.X35DevSetting4gCardManagerActivity").with(param).go(context);
                    } else {
                        IRouter router = Router.build("com.bravora.modulemain.activity.lte.LTEManagerActivity");
                        router.with(param);
                        router.go(context);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 获取当前通道对应的设备
     *
     * @return DeviceWrapper对象
     */
    @Override
    public DeviceWrapper getVideoDevice() {
        return getDeviceWrapper(channelIndex);
    }

    /**
     * 根据信号值刷新界面
     */
    @Override
    public void reloadVideo() {
        // Skips the update when channel 0 has no signal value. The flag is (LTE unsupported, or on
        // Wifi with a known SSID) and single channel, since && binds tighter than ||; the value is
        // shifted by 100, so 60 becomes -40.
        Integer state = deviceData.getChannelConfig().getSignalStrength(0);
        if (state != null) {
            getView().setVideoLoading((!device.getLTE().isSupport()
                    || deviceData.getChannelConfig().getWifiSsid() != null
                    && "Wifi".equals(deviceData.getChannelConfig().getNetworkType()))
                    && device.getChannelCount() == 1, state - 100);
        }
    }

    @Override
    public void restoreVideo(@NonNull Bundle state) {
        // Must run before onViewAttached. The device is looked up in the device list first and
        // then among group wrappers.
        String device_uid = state.getString("uid_key");
        channelIndex = state.getInt("channel");
        device = DeviceListManager.getInstance().findDevice(device_uid);
        if (device == null) {
            device = DeviceGroupManager.peekInstance().getWrapper(device_uid);
        }
        deviceData = device.getDevice();
        deviceData.registerEventListener(streamListener);
    }

    /**
     * 分享设备看分享权限，NVR 返回 false，其余多通道设备返回 false
     *
     * @return 布尔值
     */
    @Override
    public boolean isVideoBuffering() {
        // Shared devices depend only on share permission 8. Otherwise a four-channel device that
        // is neither a touch NVR nor a gateway gives false, while a single-channel device or a
        // multi-channel gateway gives true.
        if (device.isFromShare()) {
            // 分享设备特殊处理
            return device.getShare().hasPermission(8);
        }

        if (device.isNVR()) {
            // NVR
            return false;
        } else if (device.getChannelCount() > 1 && !device.isTouchNVR() && !device.isGateway()) {
            // 独立通道
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isVideoMuted() {
        return false;
    }

    @Override
    public void selectVideo(int index) {
        channelIndex = index;
    }

    /**
     * 打开当前通道的设置页面
     */
    @Override
    public void playNextVideo() {
        Class<?> target;
        DeviceWrapper device = getDeviceWrapper(channelIndex);
        // For a group, index is the selected channel's position inside its member device; for
        // other devices the member is this device itself.
        int index = device.getDevice().indexOfChannel(this.device.getDevice().getChannel(channelIndex));
        Bundle param = new Bundle();
        param.putString("uid_key", device.getUID());
        if (device.isPanoramaDev() || device.isCChipDevice()) {
            target = SingleSettingActivityV2.class;
        } else {
            // Multi-channel members open the gateway channel page through the router and return
            // early; single-channel members fall through to the explicit intent.
            if (device.getChannelCount() != 1) {
                param.putInt("channel", index);
                Router.build("com.bravora.modulemain.x350.view.X35DevSettingGwChannelSettingActivity").with(param).go(getContext());
                return;
            } else {
                target = SingleSettingActivityV2.class;
            }
        }

        getContext().startActivity(new Intent(getContext(), target).putExtras(param));
    }

    private void stopLoading() {
        if (getView() == null) {
            return;
        }
        getView().setVideoVisible(false);
    }

    private DeviceWrapper getDeviceWrapper(int index) {
        // Non-group devices ignore index; group channels carry their member wrapper as user data
        // of the channel total.
        return device.isGroup() ? (DeviceWrapper) deviceData.getChannel(index).getChannelTotal().getUserData()
                : device;
    }

    @Override
    public void onDestroy() {
        deviceData.unregisterEventListener(streamListener);
        mainHandler.removeCallbacks(bufferMonitor);
        // Also drops the pending stopLoading and delayed brightness posts on this handler.
        mainHandler.removeCallbacksAndMessages(null);
        // IOT 取消亮度监听
        if (brightnessObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(brightnessObserver);
            // Nulling the observer lets a repeated onDestroy skip the second unregister.
            brightnessObserver = null;
        }

        // IOT 取消光传感器监听
        unregisterLightSensor();

        // Cleared only after the stream listener has been removed from deviceData.
        device = null;
        deviceData = null;
        super.onDestroy();
    }

    // IOT 4G 设备按 LTE 信息更新界面
    private void updateLteSignal() {
        PackageInfoSource source = device.getLTE();
        // The scale is pushed only for a supported, unexpired LTE plan with a signal other than -1
        // and a flow value above 100.
        if (source.isSupport() && !source.isExpired()) {
            float signal = source.getSignal();
            if (signal != -1) {
                float scale = source.getFlowValue();
                if (scale > 100f) {
                    getView().setVideoScale(scale);
                }
            }
        }
    }

    // IOT 注册亮度变化与光线传感器监听，自动调节屏幕亮度
    public void startBrightnessWatch() {
        // Registration uses the view's context, so nothing happens while detached; onViewAttached
        // calls this once per attach.
        if (!isViewAttached()) {
            return;
        }
        getContext().getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, brightnessObserver);
        // IOT 注册光传感器监听
        registerLightSensor();
    }

    /**
     * 检查各通道是否在录像，有则提示并返回 false
     *
     * @return 布尔值
     */
    @Override
    public boolean canExit() {
        // Without a device leaving is allowed; otherwise the first recording player stops the loop
        // and its tip is shown.
        if (device == null) {
            return true;
        }
        for (Player player : deviceData.getDataListeners(getView().getHost().hashCode())) {
            if (!checkRecording(player)) {
                return false;
            }
        }
        return true;
    }

    // 检查播放器是否在录像，录像中则提示
    private boolean checkRecording(Player player) {
        // Demo devices take the channel count from their demo info, treating 0 or less as 1.
        int channelCount = device.getChannelCount();
        if (device.isDemo()) {
            DemosInfo demoInfo = device.getDemoInfo(channelIndex);
            if (demoInfo != null) {
                if (demoInfo.getChannelCount() > 0) {
                    channelCount = demoInfo.getChannelCount();
                } else {
                    channelCount = 1;
                }
            }
        }
        // Multi-channel devices not shown as single list each index i whose isSupportedMode(i) is
        // true, 1-based and comma-separated, so indices 0 and 2 give "1,3"; a null player passes.
        if (channelCount != 1 && !device.isMultiOnSingle()) {
            if (player != null) {
                // 拼接正在录像的通道号
                String channels = "";
                for (int i = 0; i < channelCount; i++) {
                    if (player.isSupportedMode(i)) {
                        if (channels.length() != 0) {
                            channels = channels + ",";
                        }
                        channels = channels + (i + 1);
                    }
                }
                if (channels.length() > 0) {
                    getView().showPlayTip(getContext().getResources().getString(StringResourceIds.tipRecordingChannels) + channels
                            + getContext().getString(StringResourceIds.tipStopRecording), 0);
                    return false;
                }
            }
        } else {
            // On this single-channel path a null player is skipped. The condition is (control
            // with record type > 0) OR C-chip, so a C-chip device with no control is never
            // reported as recording.
            if (player == null) {
                return true;
            }
            // Devices other than C-chip with no recording control block when isSupportedMode holds
            // for the selected channel.
            PlayerControl control = player.ensureSurface();
            if (control != null && control.isRecording() || device.isCChipDevice()) {
                if (control != null && control.isRecording()) {
                    getView().showPlayTip(getContext().getString(StringResourceIds.tipStopRecording), 0);
                    return false;
                }
            } else if (player.isSupportedMode(channelIndex)) {
                getView().showPlayTip(getContext().getString(StringResourceIds.tipStopRecording), 0);
                return false;
            }
        }
        return true;
    }
}
