/*
 * Drives a light-mode settings screen for one channel, in one of two shapes chosen by the
 * "double_light" argument. Dual-light devices switch between "ir", "light" and "smart" modes;
 * other devices edit scene, night-vision and manual flags. restoreConfig must run first to load
 * the device and channel; onViewAttached then renders the cached config. setEnabled may start a
 * device query, and its callback posts back to the main-thread handler to re-render. The
 * mode-writing methods each run an editor begin, prepare, set, commit chain and update the view at
 * once. For NVRs passing a version check, and for gateways or touch NVRs with ODM flags, writes
 * also carry the channel.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.modulemain.contract.ConfigPresenter;
import com.bravora.modulemain.contract.ConfigView;

import java.util.List;

public class LightModePresenter extends BasePresenter<ConfigView>
        implements ConfigPresenter {

    /**
     * Target channel, default 0, changed by selectConfig.
     */
    private int channel;
    private DeviceWrapper device;
    /**
     * From the "double_light" argument; also returned by isEnabledState, which gates canShowLight
     * and isSmartEnabled.
     */
    private boolean doubleLight = false;
    /**
     * Created in onViewAttached and nulled in onDestroy; callbacks that arrive after that are not
     * posted.
     */
    private Handler handler;

    /**
     * Set true once a channel-scoped mode write is sent, after which onModeResult ignores query
     * results; only setEnabled(false) resets it.
     */
    private volatile boolean lightEnabled;
    /**
     * Last value given to setEnabled; query results are applied only while it is true.
     */
    private boolean enabled;


    /**
     * Queries the channel light mode for channel; the reply goes to onModeResult.
     */
    private void applyLightConfig(DeviceSettings settings) {
        settings.query()
                .begin()
                .prepare()
                .channelLightMode()
                .channel(channel)
                .callback((host, success, msgId, channelId) -> onModeResult(host, success, msgId, channelId))

                .commit();
    }

    private void applyMode(int success, ChannelHost host) {
        // A success value of 0 means the query succeeded; an empty mode leaves the view unchanged,
        // and NVRs are always shown as supporting smart.
        if (success == 0 && getView() != null) {
            String mode = host.getChannelConfig().getLightMode(false);
            if (TextUtils.isEmpty(mode)) {
                return;
            }
            boolean isSupportSmart = true;
            if (!device.isNVR()) {
                isSupportSmart = isSmartEnabled(host.getChannelConfig());
            }
            //切换到显示对应的界面
            getView().showConfig(mode, isSupportSmart, true);

        }
    }

    private void onModeResult(ChannelHost host, int success, int msgId, int channelId) {
        // A result is applied only when the view exists, the screen is enabled and no
        // channel-scoped write has been sent; it is posted to the main handler.
        if (getView() != null && enabled && !lightEnabled) {
            if (handler != null) {
                //切换到可以设置灯模式的界面
                handler.post(() -> this.applyMode(success, host));
            }
        }
    }

    /**
     * Returns false outside dual-light mode. For single, battery or standalone devices with
     * settings, an unknown (null) light support counts as supported; every other case returns
     * true.
     */
    private boolean canShowLight(DeviceSettings settings) {
        if (isEnabledState()) {
            if (null != settings
                    && (device.isSingleDev() || device.isBatteryDev() || device.isStandaloneDevMaybe())) {

                Boolean isLight = settings.getLightSupport();
                return null == isLight || isLight;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Outside dual-light mode returns false, and null settings return true. An explicit false
     * light support on single, battery or standalone devices rules out smart. Otherwise an absent
     * or empty mode list means smart is supported; else the list must contain "smart".
     */
    private boolean isSmartEnabled(DeviceSettings settings) {
        if (isEnabledState()) {
            if (settings != null) {
                if (device.isSingleDev() || device.isBatteryDev() || device.isStandaloneDevMaybe()) {

                    Boolean isSmart = settings.getLightSupport();
                    if (null != isSmart && !isSmart) {
                        return false;
                    }
                }
                List<String> modes = settings.getLightModes();
                if (modes == null || modes.isEmpty()) {
                    return true;
                }
                return modes.contains("smart");
            }
        } else {
            return false;


        }
        return true;
    }

    /**
     * Re-renders from the refreshed channel config after the non-channel query in setEnabled.
     */
    private void refreshMode(ChannelHost host) {
        if (getView() == null) {
            return;
        }
        String mode = host.getChannelConfig().getLightMode(false);
        boolean isSupportSmart = isSmartEnabled(host.getChannelConfig());
        boolean isShowLight = canShowLight(host.getChannelConfig());
        getView().showConfig(mode, isSupportSmart, isShowLight);
    }


    private void onModeChanged(ChannelHost host, int success, int msgId, int channelId) {
        if (getView() != null) {
            if (handler != null) {
                handler.post(() -> this.refreshMode(host));
            }
        }
    }

    @Override
    protected void onViewAttached() {
        // The handler is created before any query can be started, so later callbacks have a thread
        // to post to.
        handler = new Handler(Looper.getMainLooper());
        // Needs restoreConfig to have set device, since it is dereferenced here.
        ChannelHost host = device.getDevice();
        DeviceSettings settings = host.getChannelConfig();
        if (doubleLight) {
            //双灯
            String currentMode = settings.getLightMode(false);
            if ((device.isNVR() && device.isGreaterOrEqualVersion("0208090c"))
                    || (ListConstants.ODM_GW_CHANNEL_SUPPORT_LIGHT && device.isGateway())
                    || (ListConstants.ODM_TOUCH_NVR_CHANNEL_SUPPORT_LIGHT && device.isTouchNVR())) {

                boolean isSupportSmart = true;
                if (!device.isNVR()) {
                    isSupportSmart = isSmartEnabled(settings);
                }
                // An empty cached mode on a qualifying device is shown as "ir" by default.
                if (!TextUtils.isEmpty(currentMode)) {

                    //用于显示
                    getView().showConfig(currentMode, isSupportSmart, true);
                } else {
                    //默认设置为红外模式
                    getView().showConfig("ir", isSupportSmart, true);
                }

            } else {
                getView().showConfig(currentMode, isSmartEnabled(settings), canShowLight(settings));
            }

        } else {
            Integer lightEnable = settings.getAlarmLight();
            Integer lightBrightness = settings.getLightBrightness();
            boolean isSupportAlarmLight = settings.isSupportAlarmLight();
            String mode = settings.getScene();

            Integer lightValue = null;
            // Takes the first non-null scene value among slots 1 to 3; e.g. slot 1 null and slot 2
            // = 40 gives 40.
            for (int index = 1; index < 4; index++) {
                lightValue = settings.getSceneValue(index);
                if (null != lightValue) {
                    break;
                }
            }

            // Nulls become 0 or "" so the view receives plain values.
            lightEnable = null == lightEnable ? 0 : lightEnable;
            lightBrightness = null == lightBrightness ? 0 : lightBrightness;
            lightValue = null == lightValue ? 0 : lightValue;
            mode = null == mode ? "" : mode;


            getView().showConfigItem(lightEnable, lightBrightness, mode, isSupportAlarmLight, lightValue);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != handler) {
            // Drops any queued applyMode or refreshMode run, so none touches the view after
            // destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void restoreConfig(@NonNull Bundle arguments) {
        String uid = arguments.getString("uid_key");
        doubleLight = arguments.getBoolean("double_light", false);

        // Missing "channel" defaults to 0; device lookup searches single devices only, not groups.
        channel = arguments.getInt("channel", 0);
        device = DeviceListManager.getInstance().findDevice(uid);
    }

    @Override
    public void selectConfig(int index) {
        // A negative index is ignored and the previous channel is kept.
        if (index >= 0) {
            this.channel = index;
        }
    }

    @Override
    public void showWaiting() {
        // Writes "ir" mode in dual-light, or manual with night vision off (keeping any non-empty
        // scene) otherwise; the view updates at once without waiting for the device.
        DeviceSettings originalSetting = device.getDevice().getChannelConfig();

        if (doubleLight) {
            if ((device.isNVR() && device.isGreaterOrEqualVersion("0208090c"))
                    || (ListConstants.ODM_GW_CHANNEL_SUPPORT_LIGHT && device.isGateway())
                    || (ListConstants.ODM_TOUCH_NVR_CHANNEL_SUPPORT_LIGHT && device.isTouchNVR())) {
                lightEnabled = true;
                DeviceSettingsEditor editor = originalSetting.edit();
                editor.begin();
                editor.prepare();
                editor.enableLight(true);
                editor.useChannel();
                editor.setLightMode("ir");
                editor.setChannel(channel);
                editor.commit();
            } else {
                DeviceSettingsEditor editor = originalSetting.edit();
                editor.begin();
                editor.prepare();
                editor.enableLight(true);
                editor.setLightMode("ir");
                editor.commit();
            }

            getView().setConfigTitle("ir");

        } else {
            String scene = originalSetting.getScene();
            if (null == scene) {
                scene = "";
            }
            DeviceSettingsEditor editor = originalSetting.edit();
            editor.begin();
            editor.prepare();
            editor.enableLight(true);
            editor.setNightVision(false);
            editor.setManual(true);
            if (!TextUtils.isEmpty(scene)) {
                editor.setScene(scene);
            }
            editor.commit();

            Integer alarm = originalSetting.getAlarmLight();
            getView().updateConfig(scene, false, null != alarm && alarm != 0);
        }

    }

    @Override
    public void hideWaiting() {
        // Mirrors showWaiting but writes "light" mode, or night vision on, in the other shape.
        DeviceSettings originalSetting = device.getDevice().getChannelConfig();

        if (doubleLight) {
            if ((device.isNVR() && device.isGreaterOrEqualVersion("0208090c"))
                    || (ListConstants.ODM_GW_CHANNEL_SUPPORT_LIGHT && device.isGateway())
                    || (ListConstants.ODM_TOUCH_NVR_CHANNEL_SUPPORT_LIGHT && device.isTouchNVR())) {
                lightEnabled = true;
                DeviceSettingsEditor editor = originalSetting.edit();
                editor.begin();
                editor.prepare();
                editor.enableLight(true);
                editor.useChannel();
                editor.setLightMode("light");
                editor.setChannel(channel);
                editor.commit();
            } else {
                DeviceSettingsEditor editor = originalSetting.edit();
                editor.begin();
                editor.prepare();
                editor.enableLight(true);
                editor.setLightMode("light");
                editor.commit();
            }
            getView().setConfigTitle("light");

        } else {
            String scene = originalSetting.getScene();
            if (null == scene) {
                scene = "";
            }
            DeviceSettingsEditor editor = originalSetting.edit();
            editor.begin();
            editor.prepare();
            editor.enableLight(true);
            editor.setNightVision(true);
            editor.setManual(true);
            if (!TextUtils.isEmpty(scene)) {
                editor.setScene(scene);
            }
            editor.commit();

            Integer alarm = originalSetting.getAlarmLight();
            getView().updateConfig(scene, true, null != alarm && alarm != 0);
        }
    }

    @Override
    public boolean isEnabledState() {
        return doubleLight;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Disabling only resets lightEnabled and sends nothing to the device.
        if (!enabled) {
            //重置状态
            lightEnabled = false;
            return;
        }
        DeviceSettings originalSetting = device.getDevice().getChannelConfig();

        if (doubleLight) {
            if ((device.isNVR() && device.isGreaterOrEqualVersion("0208090c"))
                    || (ListConstants.ODM_GW_CHANNEL_SUPPORT_LIGHT && device.isGateway())
                    || (ListConstants.ODM_TOUCH_NVR_CHANNEL_SUPPORT_LIGHT && device.isTouchNVR())) {
                Integer cameraIndex = originalSetting.getLightChannel();
                // When the device's light channel already equals this channel, no query is sent.
                if (null != cameraIndex && cameraIndex == channel) {
                    return;
                }
                applyLightConfig(originalSetting);
            } else {
                originalSetting.query()
                        .begin()
                        .prepare()
                        .lightMode()
                        .lightSupport()
                        .lightModes()
                        .callback((host, success, value, device) -> onModeChanged(host, success, value, device))
                        .commit();
            }
        } else {
            Integer alarm = originalSetting.getAlarmLight();
            boolean isSupportAlarmLight = originalSetting.isSupportAlarmLight();
            String scene = originalSetting.getScene();

            alarm = null == alarm ? 0 : alarm;
            scene = null == scene ? "" : scene;

            if (getView() == null) {
                return;
            }
            // Nulls become 0 or "" before the view gets the scene and alarm-light state.
            getView().updateConfig(scene, isSupportAlarmLight, null != alarm && alarm != 0);
        }
    }

    @Override
    public void setConfigIndex(int event) {
        // Writes the value into scene slot 1 only; onViewAttached reads slot 1 first.
        DeviceSettings originalSetting = device.getDevice().getChannelConfig();

        DeviceSettingsEditor editor = originalSetting.edit();
        editor.begin();
        editor.prepare();
        editor.setSceneValue(1, event);
        editor.commit();
    }

    @Override
    public void onConfigSaved() {
        // Writes "smart" in dual-light; otherwise scene "auto" with night vision on and manual
        // off.
        DeviceSettings originalSetting = device.getDevice().getChannelConfig();

        if (doubleLight) {
            if ((device.isNVR() && device.isGreaterOrEqualVersion("0208090c"))
                    || (ListConstants.ODM_GW_CHANNEL_SUPPORT_LIGHT && device.isGateway())
                    || (ListConstants.ODM_TOUCH_NVR_CHANNEL_SUPPORT_LIGHT && device.isTouchNVR())) {
                lightEnabled = true;
                DeviceSettingsEditor editor = originalSetting.edit();
                editor.begin();
                editor.prepare();
                editor.enableLight(true);
                editor.useChannel();
                editor.setLightMode("smart");
                editor.setChannel(channel);
                editor.commit();
            } else {
                DeviceSettingsEditor editor = originalSetting.edit();
                editor.begin();
                editor.prepare();
                editor.enableLight(true);
                editor.setLightMode("smart");
                editor.commit();
            }
            getView().setConfigTitle("smart");

        } else {
            DeviceSettingsEditor editor = originalSetting.edit();
            editor.begin();
            editor.prepare();
            editor.enableLight(true);
            editor.setScene("auto");
            editor.setNightVision(true);
            editor.setManual(false);
            editor.commit();

            Integer alarm = originalSetting.getAlarmLight();
            getView().updateConfig("auto", true, null != alarm && alarm != 0);
        }
    }

    @Override
    public void onConfigReset() {
        // Writes scene "auto" as manual with night vision off, while the view is given the label
        // "intelligent".
        DeviceSettings originalSetting = device.getDevice().getChannelConfig();

        DeviceSettingsEditor editor = originalSetting.edit();
        editor.begin();
        editor.prepare();
        editor.setScene("auto");
        editor.setNightVision(false);
        editor.setManual(true);
        editor.commit();

        Integer alarm = originalSetting.getAlarmLight();
        getView().updateConfig("intelligent", true, null != alarm && alarm != 0);

    }

}
