/*
 * Turns a device's stored options into the list of work-mode setting rows and, separately, into a
 * one-line summary of the mode now in use. buildItems first decides which of four modes are
 * supported, from the device's supported-mode list or from fixed defaults when that list is
 * absent. It then appends rows in a fixed order: best power, best video, then always-working and
 * adaptive. getItems returns that list and is null until buildItems has run once.
 * getWorkModeDescription is static and reads the current mode from the options on each call.
 */
package com.bravora.modulemain.x350.bean;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.modulemain.pojo.WorkMode;
import com.bravora.modulemain.x350.model.SettingItemVM;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DeviceWorkModeBuilder {
    private DeviceWrapper device;
    /**
     * Taken from the device options once in the constructor; isModeEnabled and
     * getWorkModeDescription read the options again from the device each time.
     */
    private DeviceSettings deviceConfig;

    /**
     * Null doubles as the "not built yet" marker checked at the start of buildItems.
     */
    private List<SettingItemVM.Item> items;

    private boolean adaptiveModeEnabled;
    private boolean alwaysModeEnabled;
    private boolean powerModeEnabled;
    private boolean videoModeEnabled;

    public DeviceWorkModeBuilder(@NonNull DeviceWrapper device) {
        this.device = device;
        this.deviceConfig = device.getDevice().getOptions();
    }

    /**
     * True when power, video and adaptive are supported, always-working is not, and the device is
     * not a gateway; then only one combined row is shown for adaptive and always-working.
     */
    private boolean isAdaptiveExclusive() {
        return this.powerModeEnabled
                && this.videoModeEnabled
                && adaptiveModeEnabled
                && !alwaysModeEnabled
                && !device.isGateway();
    }

    /**
     * A null list and an empty list are treated alike.
     */
    private boolean isDeviceConfigEmpty() {
        List<String> supportModes = deviceConfig.getSupportedWorkModes();
        return supportModes == null || supportModes.isEmpty();
    }

    /**
     * Must run before any add method, since those read the four flags set here; with no list the
     * defaults enable always, video and power and disable adaptive.
     */
    private void resolveModes() {
        if (isDeviceConfigEmpty()) {
            this.alwaysModeEnabled = true;
            this.adaptiveModeEnabled = false;
            this.videoModeEnabled = true;
            this.powerModeEnabled = true;

            //低功耗不支持单设备设置
            if (device.isSingleDev()) {
                this.powerModeEnabled = false;
            }

        } else {
            this.powerModeEnabled = isModeEnabled(this.device, WorkMode.BEST_POWER.getOptionName());
            this.videoModeEnabled = isModeEnabled(this.device, WorkMode.BEST_WORKING_VIDEO.getOptionName());
            this.alwaysModeEnabled = isModeEnabled(this.device, WorkMode.ALWAYS_WORKING.getOptionName());
            this.adaptiveModeEnabled = isModeEnabled(this.device, WorkMode.ADAPTIVE_MODE.getOptionName());
        }
    }

    /**
     * With a non-empty list, a device with two or more channels reports best power as supported
     * even when the list lacks it; other modes need an exact name match in the list.
     */
    private static boolean isModeEnabled(DeviceWrapper device, @NonNull String modeName) {
        //多通道设备始终支持低功耗
        if (WorkMode.BEST_POWER.getOptionName().equals(modeName) && device.getChannelCount() > 1) {
            return true;
        } else {
            DeviceSettings deviceSettings = device.getDevice().getOptions();
            List<String> supportModes = deviceSettings.getSupportedWorkModes();
            return !(supportModes == null || supportModes.isEmpty()) && supportModes.contains(modeName);
        }
    }

    private void addBestPowerItem(Context context, List<SettingItemVM.Item> items) {
        if (!powerModeEnabled) return;

        // Multi-channel devices read a separate low-power time; null means no time is stored and
        // selects the plain description.
        Integer cacheTime = null;
        if (device.getChannelCount() > 1) {
            cacheTime = deviceConfig.getMultiChannelLowPowerTime(false);
        } else {
            cacheTime = deviceConfig.getLowPowerTime(false);
        }

        String summary;
        if (cacheTime == null) {
            summary = context.getResources().getString(StringResourceIds.work_mode_best_power_desc);
        } else {
            // The time is shown in seconds, so a stored 10 appears as "10s" in the summary.
            summary = context.getResources().getString(StringResourceIds.work_mode_best_power_time_desc, cacheTime + "s");
        }

        PowerModeItem bestPowerItem = new PowerModeItem(1,
                context.getResources().getString(StringResourceIds.work_mode_best_power), summary,
                WorkMode.BEST_POWER.getOptionName());

        // The level and the fixed choices 5, 10, 20 and 30 are filled only when a time is known;
        // the stored time is set as the level even if it is not one of the choices.
        if (cacheTime != null) {
            bestPowerItem.powerLevel.set(cacheTime);
            ArrayList<Integer> powerLevelOptions = new ArrayList<>();
            powerLevelOptions.add(5);
            powerLevelOptions.add(10);
            powerLevelOptions.add(20);
            powerLevelOptions.add(30);
            bestPowerItem.powerLevelOptions.addAll(powerLevelOptions);
        }
        items.add(bestPowerItem);
    }

    private void addBestVideoItem(Context context, List<SettingItemVM.Item> items) {
        if (!videoModeEnabled) return;

        String summary = context.getResources().getString(StringResourceIds.work_mode_best_video_desc);
        SettingItemVM.Item bestVideoItem = new SettingItemVM.Item(1,
                context.getResources().getString(StringResourceIds.work_mode_best_video), summary,
                WorkMode.BEST_WORKING_VIDEO.getOptionName());
        items.add(bestVideoItem);
    }

    private void addAdaptiveItems(Context context, List<SettingItemVM.Item> items) {
        // In the exclusive case the adaptive row takes the always-working title and no separate
        // always row is added; otherwise the always row comes first and the adaptive row keeps its
        // own title.
        if (adaptiveModeEnabled) {
            //互斥时，自适应项使用常开工作的标题，不单独显示常开项
            @StringRes int adaptiveTitleValue;
            String adaptiveDescriptionValue;

            if (isAdaptiveExclusive()) {
                adaptiveTitleValue = StringResourceIds.work_mode_always;
                adaptiveDescriptionValue = buildAdaptiveDescription(context);
            } else {
                SettingItemVM.Item alwaysItem = new SettingItemVM.Item(1,
                        context.getResources().getString(StringResourceIds.work_mode_always),
                        context.getResources().getString(StringResourceIds.work_mode_always_desc),
                        WorkMode.ALWAYS_WORKING.getOptionName());
                items.add(alwaysItem);

                adaptiveTitleValue = StringResourceIds.work_mode_adaptive;
                adaptiveDescriptionValue = buildAdaptiveDescription(context);
            }

            SettingItemVM.Item adaptiveItem = new SettingItemVM.Item(1,
                context.getResources().getString(adaptiveTitleValue),
                adaptiveDescriptionValue, WorkMode.ADAPTIVE_MODE.getOptionName());

            items.add(adaptiveItem);
        } else {
            // Without adaptive support, an always row appears on its own if that mode is
            // supported.
            if (alwaysModeEnabled) {
                SettingItemVM.Item alwaysItem = new SettingItemVM.Item(1,
                        context.getResources().getString(StringResourceIds.work_mode_always),
                        context.getResources().getString(StringResourceIds.work_mode_always_desc),
                        WorkMode.ALWAYS_WORKING.getOptionName());
                items.add(alwaysItem);
            }
        }
    }

    @NonNull
    private String buildAdaptiveDescription(@NonNull Context context) {
        Integer workingTime = null;
        Integer sleepingTime = null;
        if (deviceConfig != null) {
            workingTime = deviceConfig.getAdaptiveWorkingTime();
            sleepingTime = deviceConfig.getAdaptiveSleepingTime();
        }

        // Both times must be positive to show the timed text; working 30 with sleeping 0 falls
        // back to the generic adaptive description.
        if (workingTime != null && workingTime>0 && sleepingTime != null && sleepingTime>0) {
            return context.getResources().getString(StringResourceIds.work_mode_adaptive_time_desc, workingTime, sleepingTime);
        }

        return WorkMode.ADAPTIVE_MODE.getDescription(context);
    }

    /**
     * Runs only once per instance: later calls return at once, even with another context or
     * changed options, so a new builder is needed to rebuild.
     */
    public void buildItems(Context context) {
        if (items != null) {
            return;
        }
        items = new ArrayList<>();

        resolveModes();

        addBestPowerItem(context, items);
        addBestVideoItem(context, items);
        addAdaptiveItems(context, items);
    }

    public List<SettingItemVM.Item> getItems() {
        return items;
    }

    /**
     * Returns a display title for the current mode, or null when none applies.
     */
    public static String getWorkModeDescription(Context context, DeviceWrapper device) {
        DeviceSettings deviceSettings = device.getDevice().getOptions();

        String workMode = deviceSettings.getWorkMode(false);

        // Battery or multi-channel devices use the stored mode name; an empty name gives null, and
        // an unknown name leaves the summary null.
        if (device.isBatteryDev() || device.getChannelCount() > 1) {
            if (TextUtils.isEmpty(workMode)) {
                return null;
            }

            String summary = null;

            String alwaysMode = WorkMode.ALWAYS_WORKING.getOptionName();
            String bestWorking = WorkMode.BEST_WORKING_VIDEO.getOptionName();
            String bestPower = WorkMode.BEST_POWER.getOptionName();
            String adaptiveMode = WorkMode.ADAPTIVE_MODE.getOptionName();
            if (alwaysMode.equals(workMode)) {
                summary = context.getResources().getString(StringResourceIds.work_mode_always);
            }

            if (bestWorking.equals(workMode)) {
                summary = context.getResources().getString(StringResourceIds.work_mode_best_video);
            }

            if (bestPower.equals(workMode)) {
                summary = context.getResources().getString(StringResourceIds.work_mode_best_power);
            }

            if (adaptiveMode.equals(workMode)) {
                // Matches the row titles: adaptive is shown under the always-working title when
                // always-working is not in the supported list.
                summary = context.getResources().getString(isModeEnabled(device, alwaysMode) ?
                        StringResourceIds.work_mode_adaptive : StringResourceIds.work_mode_always);
            }
            return summary;

        } else {
            //适用于无多通道逻辑的
            String workWhenCharging = null;
            String workWhenPowered = null;

            Boolean workOnCharge = deviceSettings.getWorkOnCharge(false);
            Boolean workOnBattery = deviceSettings.getWorkOnBattery(false);
            if (workOnCharge != null || workOnBattery != null) {
                // Net result: a true work-on-charge gives the always-working title; otherwise a
                // true work-on-battery gives the on-battery title; false or null in both gives
                // null.
                if (!Objects.equals(workOnCharge, workOnBattery) || Boolean.TRUE.equals(workOnCharge)) {
                    if (Objects.equals(workOnCharge, Boolean.TRUE)) {
                        workWhenCharging = context.getResources().getString(StringResourceIds.work_mode_always);
                    }
                    if (Objects.equals(workOnBattery, Boolean.TRUE)) {
                        workWhenPowered = context.getResources().getString(StringResourceIds.work_mode_on_battery);
                    }
                }
            }
            // The charging title wins when both are set.
            return workWhenCharging != null ? workWhenCharging : workWhenPowered;
        }
    }
}
