/*
 * Backs a device display-settings screen. restoreVideo resolves a single device or a group from
 * the argument bundle. loadData then starts a 3-second poll that shows each active player's rate
 * and, for single-channel devices, forwards the cloud or card timeline time to the view once.
 * loadData also registers a system-brightness observer and a light sensor, whose reading gates an
 * auto-brightness adjustment. Most query methods answer straight from device flags and dereference
 * device without a null check, so restoreVideo must run first. onDestroy stops the poll, detaches
 * the PTZ controllers collected by selectVideo, releases the observer and sensor, and clears the
 * device references.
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
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.ptz.ChannelListener;
import com.dalvafen.bussiness.ptz.PtzController;
import com.dalvafen.bussiness.device.Player;
import com.dalvafen.modulelist.analytics.DeviceGroupManager;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.modulemain.contract.VideoPresenter;
import com.bravora.modulemain.contract.VideoView;
import com.bravora.modulemain.utils.BrightnessUtils;
import com.bravora.modulemain.x350.view.X35DevSetting4gCardManagerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DisplaySettingPresenter extends BasePresenter<VideoView> implements VideoPresenter, ChannelListener {


    /**
     * Found by uid in restoreVideo and may be a group; for groups, getDeviceAt resolves each
     * channel's own wrapper.
     */
    private DeviceWrapper device;
    /**
     * Channel host of device, and null when neither lookup in restoreVideo finds the uid.
     */
    private ChannelHost deviceData;
    private int channel;
    /**
     * Allows syncPlaybackTime to push the timeline time only once; it is cleared after the first
     * pass and nothing here sets it back to true.
     */
    private boolean adjustPending = true;


    /**
     * Controllers that already have this presenter as channel listener, so selectVideo registers
     * each one once and onDestroy can detach all of them; created lazily.
     */
    private List<PtzController> listeners;



    /**
     * Poll body, started by a single post in loadData and removed in onDestroy.
     */
    private final Runnable pollTask = new Runnable() {


        @Override
        public void run() {
            // Reposting before the work keeps the period at 3000 ms, however long the loop takes.
            handler.postDelayed(DisplaySettingPresenter.this.pollTask, 3000);
            // Players are looked up by the display view's hash code, so the view must still be
            // attached when this runs.
            for (Player p : deviceData.getDataListeners(getView().getDisplayView().hashCode())) {
                if (p == null) {
                    continue;
                }
                if (p.isIdle()) {
                    continue;
                }
                // A missing PROP_PLAYBACK_STATE counts as playing; only an explicit false skips
                // the player.
                Object stateValue = p.getProperties().get("PROP_PLAYBACK_STATE");
                if (null != stateValue && !(boolean) stateValue) {
                    continue;
                }
                // Integer division by 1024 drops the remainder, e.g. 204800 becomes 200, and
                // 205000 also gives 200.
                int timestamp = p.getState();
                timestamp /= 1024;

                getView().showNetworkSpeed(timestamp + "");

                // The timeline sync applies only to single-channel devices whose player type is 1
                // (cloud time) or 3 (card time).
                if (device.getChannelCount() == 1
                        && (3 == p.getType()
                        || 1 == p.getType())) {
                    syncPlaybackTime(p, timestamp);
                }
            }
        }

        // An explicit false playback state returns without clearing adjustPending, so a later poll
        // retries. Otherwise adjustPending is cleared even when the chosen time is 0 or less and
        // nothing was sent.
        private void syncPlaybackTime(Player player, int timestamp) {
            if (adjustPending) {
                Object prop = player.getProperties().get("PROP_PLAYBACK_STATE");
                if (null != prop && !(boolean) prop) {
                    return;
                } else {
                    if (1 == player.getType()) {
                        int time = device.getDisplay().getTimeline().getCloudTime();
                        if (time > 0) {
                            updatePlaybackTime(time);
                        }
                    } else if (3 == player.getType()) {
                        int time = device.getDisplay().getTimeline().getCardTime();
                        if (time > 0) {
                            updatePlaybackTime(time);
                        }
                    }
                    adjustPending = false;
                }
            }
        }
    };

    //---------------------------- LIGHT SENSOR FOR AUTO-BRIGHTNESS ----------------------------
    private SensorManager sensorManager;
    private Sensor lightSensor;
    /**
     * -1 means no reading yet; because -1 is below the threshold of 2, isAutoBrightnessEnabled
     * stays false until a reading arrives.
     */
    private float lightLux = -1.f;
    /**
     * Main-looper handler shared by the poll task and the delayed brightness apply.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * On any system brightness change, the window brightness goes back to following the system
     * (-1); the no-argument Handler binds to the creating thread's looper.
     */
    private ContentObserver brightnessObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            // Attachment is checked before the context is fetched, and the context is cast to
            // Activity.
            if (!isViewAttached()) return;

            Context context = getContext();
            if (null == context) return;

            BrightnessUtils.setBrightness((Activity) context, -1);
        }
    };


    private SensorEventListener lightListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Only stores the latest lux; brightness is applied from onAccuracyChanged, not here.
            lightLux = event.values[0];
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // Applies brightness 500 ms after an accuracy change, on the main handler.
            handler.postDelayed(() -> applyBrightness(), 500);
        }

        // Adjusts brightness and then reports the auto state to the view as off; getContext must
        // be an Activity here.
        private void applyBrightness() {
            adjustBrightness((Activity) getContext());
            getView().updateBrightnessState(false);
        }
    };

    /**
     * Returns without change when activity is null or auto brightness is off (preference off, or
     * last lux below 2).
     */
    private void adjustBrightness(Activity activity) {
        if (null == activity) {
            return;
        }
        if (!isAutoBrightnessEnabled()) {
            return;
        }

        //获取当前亮度
        int currentBrightness = BrightnessUtils.getCurrentBrightness();
        //获取系统最大亮度
        int maxBrightness = Math.min(BrightnessUtils.getMaxBrightness(activity), 255);
        //获取系统最小亮度
        int minBrightness = BrightnessUtils.getMinBrightness(activity);

        // Below the system minimum, brightness follows the system (-1); at or above the maximum,
        // it is set to 255.
        if (currentBrightness < minBrightness) {
            //当前亮度低于系统设置亮度，跟随系统调节
            BrightnessUtils.setBrightness(activity, -1);
            return;
        } else if (currentBrightness >= maxBrightness) {
            //当前亮度高于等于系统最高亮度
            BrightnessUtils.setBrightness(activity, 255);
            return;
        }

        // The percent divides current by the span, not current minus min; e.g. min 10, max 255,
        // current 100 gives 100/245 ≈ 0.408, then ×1.5×255 ≈ 156.
        float percent = 1.f * currentBrightness / (maxBrightness - minBrightness);
        float targetLevel = percent * 1.5f * 255;
        // Float.compare of -1 means the target is strictly below 255; anything else is clamped to
        // 255.
        if (Float.compare(targetLevel, 255f) == -1) {
            BrightnessUtils.setBrightness(activity, (int) targetLevel);
        } else {
            BrightnessUtils.setBrightness(activity, 255);
        }
    }

    private boolean isAutoBrightnessEnabled() {
        boolean globalEnabled = new AppPrefs(getContext(), "setting")
                .isAutoBrightnessEnabled();

        if (!globalEnabled) {
            return false;
        }

        // Float.compare > -1 means lux >= 2, so an unset -1 or a dim reading of 1.5 returns false.
        return Float.compare(lightLux, 2.f) > -1;
    }

    private void startLightSensor() {
        sensorManager = (SensorManager) getContext().getSystemService(Context
                .SENSOR_SERVICE);
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        // Called only from registerBrightnessObserver, so the sensor starts together with the
        // observer.
        sensorManager.registerListener(lightListener, lightSensor, SensorManager
                .SENSOR_DELAY_NORMAL);
    }

    private void stopLightSensor() {
        // The lux reset comes first so auto brightness turns off until a fresh reading; nulling
        // the references makes later calls skip the unregister.
        lightLux = -1.f;
        if (sensorManager != null) {
            sensorManager.unregisterListener(lightListener);
            sensorManager = null;
            lightSensor = null;
        }
    }
    //---------------------------- LIGHT SENSOR FOR AUTO-BRIGHTNESS ----------------------------

    private void updatePlaybackTime(int time) {
        try {
            //赋值时间轴当前时间
            Date date = new Date(time * 1000L);
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            sdfDate.setTimeZone(TimeZone.getTimeZone("GMT"));
            sdfTime.setTimeZone(TimeZone.getTimeZone("GMT"));
            String dateStr = sdfDate.format(date);
            String curDate = sdfDate.format(new Date());
            String timeStr = sdfTime.format(date);
            if (dateStr.equals(curDate)) {
                getView().showPlaybackTime(time, timeStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For groups, the channel source tag holds that member's wrapper; otherwise every index maps
     * to the device itself.
     */
    private DeviceWrapper getDeviceAt(int index) {
        if (device.isGroup()) {
            return (DeviceWrapper) deviceData.getChannel(index).getSource().getTag();
        } else {
            return device;
        }
    }

    @Override
    protected void loadData() {
        // With no device nothing starts: no poll, no observer, no sensor.
        if (null == device) {
            return;
        }

        handler.postDelayed(pollTask, 3000);

        int channelCount = device.getChannelCount();
        getView().setChannelInfo(channel, channelCount);

        //LTE
        reportLteRate();

        //auto brightness observer
        registerBrightnessObserver();
        // The mobile-network tip appears only on a mobile connection when the "setting" preference
        // allows it.
        if (NetworkUtils.isMobileNetwork(getContext())
                && new AppPrefs(getContext(), "setting")
                .isNetworkTipEnabled()) {
            getView().showMobileNetworkTip(true);
        }
    }

    @Override
    public void restoreVideo(@NonNull Bundle arguments) {
        // The uid is searched among single devices first, then among groups.
        String uid = arguments.getString("uid_key");
        channel = arguments.getInt("channel");
        device = DeviceListManager.getInstance().findDevice(uid);
        if (null == device) {
            device = DeviceGroupManager.getInstance().findGroup(uid);
        }
        deviceData = null == device ? null : device.getDevice();
    }

    @Override
    public int getVideoCount() {
        return 0;
    }

    @Override
    public String getVideoTitle() {
        return device.getUID();
    }

    /**
     * Remaining flow is shown only for supported, unexpired packages whose total is known (not -1)
     * and whose remaining flow is above 100.
     */
    private void reportLteRate() {
        PackageInfoSource lteResource = device.getLTE();
        if (lteResource.isSupport() && !lteResource.isExpired()) {
            if (lteResource.getTotalFlow() != -1 && lteResource.getRemainingFlow() > 100.f) {
                getView().showLteData(lteResource.getRemainingFlow());
            }
        }
    }

    @Override
    public boolean isVideoPlaying() {
        // True when the channel is not panoramic and its config has a capability object.
        return !device.isPanoramaDev(channel)
                && deviceData.getChannelConfig(channel).getCapability(false) != null;
    }
    @Override
    public boolean isVideoPaused() {

        // True for groups, NVRs, gateways when the gateway-as-NVR ODM flag is set, and touch NVRs
        // unless the NVR-as-gateway flag is set.
        return device.isGroup() || device.isNVR()
                || (device.isGateway() && ListConstants.ODM_GW_USE_AS_NVR)
                || (device.isTouchNVR() && !ListConstants.ODM_NVR_USE_AS_GW);
    }

    @Override
    public boolean isVideoMuted() {

        if (device.isPanoramaDev(channel)) return false;

        PtzController controller = deviceData.getChannel(channel).getController();
        if (null == controller) {
            return false;
        }

        // True when the channel's controller mode is anything but "none".
        return !"none".equals(deviceData.getChannel(channel).getController().getMode());
    }

    @Override
    public boolean isVideoVisible() {
        return false;
    }


    @Override
    public boolean isVideoReadyState() {
        return getDeviceAt(channel).isFromShare();
    }

    @Override
    public boolean isVideoLoaded() {
        return device.isCChipDevice();
    }
    @Override
    public int getVideoIndex() {
        return channel;
    }

    @Override
    public DeviceWrapper getVideoDevice() {
        return getDeviceAt(channel);
    }

    @Override
    public boolean setVideoAutoPlay(boolean autoPlay) {
        // Returns true whenever the LTE total flow is positive, whether or not navigation happens.
        // With autoPlay, it opens the LTE management screen with "from" set to 4, by intent or by
        // router depending on the style flag.
        if (device.getLTE().getTotalFlow() > 0) {
            if (autoPlay) {
                Context context = getContext();
                if (null != context) {
                    Bundle bundle = new Bundle();
                    bundle.putString("uid_key", device.getUID());
                    bundle.putInt("from", 4);
                    if (ListConstants.X35_STYLE_ENABLED) {
                        context.startActivity(new Intent(context, X35DevSetting4gCardManagerActivity.class).putExtras(bundle));
                    } else {
                        IRouter builder = Router.build("com.bravora.modulemain.activity.lte.LTEManagerActivity");
                        builder.with(bundle);
                        builder.go(context);
                    }
                }
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean isShareAllowed() {
        // Shared devices are decided only by permission 8; NVRs are refused; others need one
        // channel or must be a touch NVR or gateway.
        if (device.isFromShare()) {
            return device.getShare().hasPermission(8);
        }
        if (device.isNVR()) {
            return false;
        }
        return device.getChannelCount() <= 1 || device.isTouchNVR() || device.isGateway();
    }


    @Override
    public void onChannelChanged(int currentChannel) {
        // Any channel change reported by a registered controller turns the controller state off in
        // the view.
        getView().setControllerState(false);
    }

    @Override
    public void selectVideo(int index) {
        // The index is stored even when the channel has no controller; registration is
        // deduplicated through listeners.
        channel = index;
        PtzController controller = deviceData.getChannel(channel).getController();
        if (null == controller) {
            return;
        }

        if (null == listeners) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(controller)) {
            controller.setChannelListener(this);
            listeners.add(controller);
        }
        getView().setControllerState(controller.isActive());
    }

    @Override
    public void playNextVideo() {
        DeviceWrapper targetDevice = getDeviceAt(channel);
        // Targets the settings page of the current channel's device: single-channel pages for one
        // channel, gateway pages otherwise.
        IRouter builder =
                Router.build(targetDevice.getChannelCount() == 1
                        ? "com.bravora.modulemain.activity.setting.SingleSettingActivityV2"
                        : "com.bravora.modulemain.activity.setting.GatewaySettingActivityV2");
        builder.with("uid_key", targetDevice.getUID());
        builder.go(getContext());
    }

    @Override
    public void reloadVideo() {
        DeviceSettings settings = deviceData.getChannelConfig();
        // The displayed resolution is the raw value minus 100, e.g. 104 gives 4; the flag passed
        // is true only for single-channel devices without LTE.
        Integer resolution = settings.getResolution(0);
        if (null != resolution) {
            getView().showResolution
                    (!device.getLTE().isSupport()
                                    && device.getChannelCount() == 1,
                            resolution - 100);
        }
    }


    @Override
    public void onDestroy() {
        // The poll is stopped before device and deviceData are nulled below, since pollTask
        // dereferences both.
        handler.removeCallbacks(pollTask);

        //rm channel listener
        if (null != listeners) {
            for (PtzController ptz : listeners) {
                ptz.setChannelListener(null);
            }
        }

        // rm brightness observer and release sensor
        if (null != brightnessObserver) {
            getContext().getContentResolver()
                    .unregisterContentObserver(brightnessObserver);
            // Nulled so a second onDestroy skips the unregister.
            brightnessObserver = null;
        }
        stopLightSensor();

        device = null;
        deviceData = null;
        super.onDestroy();
    }

    public void registerBrightnessObserver() {
        // Without an attached view, neither the observer nor the light sensor is started.
        if (!isViewAttached()) {
            return;
        }
        getContext().getContentResolver()
                .registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
                        true,
                        brightnessObserver);
        startLightSensor();
    }
}
