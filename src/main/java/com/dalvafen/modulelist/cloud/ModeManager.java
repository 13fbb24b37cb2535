/*
 * Decides which set of light-control modes a device channel offers and which mode comes next when
 * the user cycles through them. initModes must run first: it fills five static ModeItem lists with
 * localized labels and icons and registers one receiver that refills them on a locale change. Each
 * instance wraps one device; getModeType turns a channel's settings into a list type, and findMode
 * and nextMode use that type to choose the list they search.
 */
package com.dalvafen.modulelist.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.bussiness.helper.ConfigHelper;
import com.dalvafen.modulelist.R;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 灯控模式（自动、夜视、彩色、日间、智能等）的切换逻辑处理类
 */
public class ModeManager {

    private DeviceWrapper device;

    public ModeManager(DeviceWrapper device) {
        this.device = device;
    }

    /**
     * A mode's key, such as "ir" or "night", paired with its display label and icon resource.
     */
    public static class ModeItem {
        String key;
        String label;
        int iconRes;

        public ModeItem(String key, String label, int iconRes) {
            this.key = key;
            this.label = label;
            this.iconRes = iconRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getLabel() {
            return label;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Static, so the locale receiver is registered only on the first initModes call.
     */
    private static BroadcastReceiver localeReceiver;

    /**
     * Clears and refills every list, so calling it again refreshes the labels. Lists share keys
     * but not labels: irNightModeList shows "ir" with the auto label and icon, and the smart and
     * wtw lists label "night" with the full-colour text and use their own day and night icons.
     */
    public static void initModes(@NonNull Context context) {
        String autoMode = context.getString(StringResourceIds.mode_auto);
        String nightMode = context.getString(StringResourceIds.mode_night);
        String dayTimeMode = context.getString(StringResourceIds.mode_daylight);
        String alarmModeLabel = context.getString(StringResourceIds.mode_smart);
        String irMode = context.getString(StringResourceIds.mode_ir);
        String lightMode = context.getString(StringResourceIds.mode_light);
        String dayTimeModeLabel = context.getString(StringResourceIds.mode_daylight);
        String dayFullColor = context.getString(StringResourceIds.mode_full_color);

        autoModeList.clear();
        int autoIcon = R.mipmap.ic_mode_auto;
        autoModeList.add(new ModeItem("auto", autoMode, autoIcon));
        int night = R.mipmap.ic_mode_night;
        autoModeList.add(new ModeItem("night", nightMode, night));
        int daytime = R.mipmap.ic_mode_daylight;
        autoModeList.add(new ModeItem("daylight", dayTimeMode, daytime));

        irNightModeList.clear();
        irNightModeList.add(new ModeItem("ir", autoMode, autoIcon));
        irNightModeList.add(new ModeItem("night", nightMode, night));
        irNightModeList.add(new ModeItem("daylight", dayTimeMode, daytime));

        irLightModeList.clear();
        int irIcon = R.mipmap.ic_mode_ir;
        irLightModeList.add(new ModeItem("ir", irMode, irIcon));
        int lightIcon = R.mipmap.ic_mode_light;
        irLightModeList.add(new ModeItem("light", lightMode, lightIcon));

        smartModeList.clear();
        int smartAlarmMode = R.mipmap.ic_mode_smart;
        smartModeList.add(new ModeItem("smart", alarmModeLabel, smartAlarmMode));
        smartModeList.add(new ModeItem("light", lightMode, lightIcon));
        smartModeList.add(new ModeItem("ir", irMode, irIcon));
        int dayFull = R.mipmap.ic_mode_smart_night;
        smartModeList.add(new ModeItem("night", dayFullColor, dayFull));
        int fullDaytime = R.mipmap.ic_mode_smart_daylight;
        smartModeList.add(new ModeItem("daylight", dayTimeModeLabel, fullDaytime));

        wtwModeList.clear();
        wtwModeList.add(new ModeItem("light", lightMode, lightIcon));
        wtwModeList.add(new ModeItem("ir", irMode, irIcon));
        wtwModeList.add(new ModeItem("night", dayFullColor, dayFull));
        wtwModeList.add(new ModeItem("daylight", dayTimeModeLabel, fullDaytime));

        if (localeReceiver == null) {
            // 语言切换后重新加载模式文案
            localeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                        initModes(context.getApplicationContext());
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
            // The receiver stays registered on the context from the first call; the later calls it
            // triggers only rebuild the lists.
            context.registerReceiver(localeReceiver, intentFilter);
        }
    }

    /**
     * Shared by every ModeManager; until initModes fills them, findMode returns null and nextMode
     * throws when it reads a first item.
     */
    private static List<ModeItem> autoModeList = new ArrayList<>();
    private static List<ModeItem> irNightModeList = new ArrayList<>();
    private static List<ModeItem> irLightModeList = new ArrayList<>();
    private static List<ModeItem> smartModeList = new ArrayList<>();
    private static List<ModeItem> wtwModeList = new ArrayList<>();

    /**
     * True only for a battery device whose settings list all four of ir, light, night and
     * daylight. It reads the device-wide settings, because getModeType calls it only after
     * restoring the original JSON.
     */
    private boolean hasFullModeSet() {
        DeviceSettings settings = device.getDevice().getChannelConfig();
        List<String> modeList = settings.getSupportedModes();
        return device.isBatteryDev() && modeList != null && !modeList.isEmpty() &&
                modeList.contains("ir") &&
                modeList.contains("light") &&
                modeList.contains("night") &&
                modeList.contains("daylight");
    }

    /**
     * Returns the item with the given key from the list for the channel's type, or null when the
     * key is absent or null; types 4 and 0 both search smartModeList. Each branch test calls
     * getModeType again, rereading the settings.
     */
    public ModeItem findMode(int channel, String mode) {
        if (getModeType(channel) == 1) {
            for (int i = 0; i < autoModeList.size(); i++) {
                if (autoModeList.get(i).key.equals(mode)) {
                    return autoModeList.get(i);
                }
            }
        } else if (getModeType(channel) == 2) {
            for (int i = 0; i < irNightModeList.size(); i++) {
                if (irNightModeList.get(i).key.equals(mode)) {
                    return irNightModeList.get(i);
                }
            }
        } else if (getModeType(channel) == 3) {
            for (int i = 0; i < irLightModeList.size(); i++) {
                if (irLightModeList.get(i).key.equals(mode)) {
                    return irLightModeList.get(i);
                }
            }
        } else if (getModeType(channel) == 5) {
            for (int i = 0; i < wtwModeList.size(); i++) {
                if (wtwModeList.get(i).key.equals(mode)) {
                    return wtwModeList.get(i);
                }
            }
        } else {
            for (int i = 0; i < smartModeList.size(); i++) {
                if (smartModeList.get(i).key.equals(mode)) {
                    return smartModeList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * 返回值：0 不支持，1 autoModeList，2 irNightModeList，3 irLightModeList，
     * 4 smartModeList，5 wtwModeList
     */
    public int getModeType(int channel) {
        // The override returns type 4 before any settings are read.
        if (JAODMManager.mJAODMManager.getJaPreviewPlayback().isForceLightCtrl()){
            //字段强制开启灯控
            return 4;
        }
        // Under the settings lock the channel's own JSON is swapped in, read and the original put
        // back, so code that locks the same object never sees the channel JSON; without a channel
        // config the device-wide values are read.
        DeviceSettings settings = device.getDevice().getChannelConfig();
        JSONObject originalConfig = null;
        JSONObject channelConfig;
        Boolean isWTW;
        Integer lightCtrl;
        List<String> modeList;
        String mainSupportMode;
        boolean supportLightCtrl;
        synchronized (settings) {
            // 临时切换为该通道的配置读取，读取完成后恢复
            channelConfig = ConfigHelper.getInstance()
                    .getChannelConfig(device.getDevice().getChannelAddress(), channel);
            if (channelConfig != null) {
                originalConfig = ((DeviceOption) settings).getJson();
                ((DeviceOption) settings).setJson(channelConfig);
            }
            // 超黄彩动开关   在JSON中
            isWTW = settings.getWtwSwitch(device.getChannelCount() == 1 ? -1 : channel);
            // 灯控方式   在JSON中
            lightCtrl = settings.getLightCtrl(device.getChannelCount() == 1 ? -1 : channel);
            // 支持哪些模式
            modeList = settings.getSupportedModes();
            // 当前是哪个模式
            mainSupportMode = settings.getCurrentMode(false);
            // 设备是否支持灯控
            supportLightCtrl = settings.isSupportLightCtrl();
            if (originalConfig != null) {
                ((DeviceOption) settings).setJson(originalConfig);
            }
        }
        // Only an explicit false disables modes; a null switch is ignored.
        if (isWTW != null && !isWTW) {
            return 0;
        }
        // With light control 2 or absent, the code skips to the end, where a current mode alone
        // gives type 1.
        if (lightCtrl != null && lightCtrl.intValue() != 2) {
            if (mainSupportMode == null) {
                return 0;
            }
            if (device.getChannelCount() != 1 && lightCtrl.intValue() == 0 && !supportLightCtrl) {
                return 0;
            }
            // 设备支持的灯控模式
            if (modeList != null && modeList.size() > 0) {
                // The first matching test wins. For example modes [ir, night, daylight], current
                // "night", light control 0, one channel and isWTWStyle false skip both type 3
                // tests and return 2.
                if (JAODMManager.mJAODMManager.getJaMe().isWTWStyle() && hasFullModeSet()) {
                    return 5;
                }
                if (modeList.size() == 2
                        && modeList.contains("ir")
                        && modeList.contains("light")) {
                    return 3;
                }
                // A multi-channel device without smart mode or light-control support, offering
                // more than three modes, also gets the ir/light list.
                if (modeList.size() > 3
                        && !modeList.contains("smart")
                        && device.getChannelCount() != 1
                        && !supportLightCtrl) {
                    return 3;
                }
                if (modeList.size() == 3
                        && modeList.contains("ir")
                        && modeList.contains("daylight")
                        && modeList.contains("night")) {
                    return 2;
                }
                // Without smart and with a current mode other than ir, smart or light, the auto
                // list applies; otherwise the smart list.
                if (!modeList.contains("smart")
                        && !"ir".equals(mainSupportMode)
                        && !"smart".equals(mainSupportMode)
                        && !"light".equals(mainSupportMode)) {
                    return 1;
                }
                return 4;
            }
            // Here the current mode is known to be non-null; light control 1 or a current ir,
            // smart or light mode selects the smart list.
            if (lightCtrl.intValue() != 1
                    && !mainSupportMode.equals("ir")
                    && !mainSupportMode.equals("smart")
                    && !mainSupportMode.equals("light")) {
                return 1;
            }
            return 4;
        }
        if (mainSupportMode != null) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns the key after mode in the channel's list, wrapping to the first; an unknown or null
     * mode also gives the first key. For type 1, "night" at index 1 gives (1+1)%3 = 2, "daylight",
     * and "daylight" wraps to "auto".
     */
    public String nextMode(int channel, String mode) {
        if (getModeType(channel) == 1) {
            for (int i = 0; i < autoModeList.size(); i++) {
                if (autoModeList.get(i).key.equals(mode)) {
                    return autoModeList.get((i + 1) % autoModeList.size()).getKey();
                }
            }
            return autoModeList.get(0).getKey();
        } else if (getModeType(channel) == 2) {
            for (int i = 0; i < irNightModeList.size(); i++) {
                if (irNightModeList.get(i).key.equals(mode)) {
                    return irNightModeList.get((i + 1) % irNightModeList.size()).getKey();
                }
            }
            return irNightModeList.get(0).getKey();
        } else if (getModeType(channel) == 3) {
            for (int i = 0; i < irLightModeList.size(); i++) {
                if (irLightModeList.get(i).key.equals(mode)) {
                    return irLightModeList.get((i + 1) % irLightModeList.size()).getKey();
                }
            }
            return irLightModeList.get(0).getKey();
        } else if (getModeType(channel) == 5) {
            // Type 5 cycles only light and ir; findMode can still return night and daylight, but
            // this method never moves to them.
            List<ModeItem> cached = wtwModeList.subList(0, 2);
            for (int i = 0; i < cached.size(); i++) {
                if (cached.get(i).key.equals(mode)) {
                    return cached.get((i + 1) % cached.size()).getKey();
                }
            }
            return cached.get(0).getKey();
        } else {
            // Types 4 and 0 cycle only smart, light and ir, the first three smart items.
            List<ModeItem> cached = smartModeList.subList(0, 3);
            for (int i = 0; i < cached.size(); i++) {
                if (cached.get(i).key.equals(mode)) {
                    return cached.get((i + 1) % cached.size()).getKey();
                }
            }
            return cached.get(0).getKey();
        }
    }
}
