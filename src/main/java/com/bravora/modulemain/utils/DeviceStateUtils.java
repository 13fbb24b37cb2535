package com.bravora.modulemain.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

/**
 * Display texts of device setting values (switches, modes, priorities, levels) and the nickname
 * sync between the device list and the open screens. A value's text is the string resource
 * named {@code dev_state_<group>_<value>}; a value without one shows as it is.
 */
public class DeviceStateUtils {

    private DeviceStateUtils() {
    }

    private static String text(Context context, String group, Object value) {
        if (value == null) {
            return "";
        }
        String key = String.valueOf(value);
        String name = ("dev_state_" + group + "_" + key).toLowerCase().replaceAll("[^a-z0-9_]", "_");
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }

    public static String getSwitchText(Context context, boolean open) {
        return text(context, "switch", open ? "open" : "close");
    }

    public static String getSwitchText(Context context, Boolean open) {
        return getSwitchText(context, open != null && open);
    }

    /** "open"/"close" (or "on"/"off", "1"/"0") as the switch text. */
    public static String getSwitchText(Context context, String state) {
        return getSwitchText(context, "open".equals(state) || "on".equals(state) || "1".equals(state) || "true".equals(state));
    }

    public static String getSwitchText(Context context, int state) {
        return getSwitchText(context, state != 0);
    }

    public static String getSwitchStateText(Context context, boolean open) {
        return getSwitchText(context, open);
    }

    public static String getStateText(Context context, boolean open) {
        return getSwitchText(context, open);
    }

    public static String getPriorityText(Context context, String priority) {
        return text(context, "priority", priority);
    }

    public static String getDayNightModeName(Context context, String mode) {
        return text(context, "daynight", mode);
    }

    /** A date format key (YYYYMMDD, MMDDYYYY, DDMMYYYY) with its parts split: YYYY-MM-DD. */
    public static String getDateFormatName(Context context, String format) {
        if (format == null) {
            return "";
        }
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < format.length(); i++) {
            if (i > 0 && format.charAt(i) != format.charAt(i - 1)) {
                name.append('-');
            }
            name.append(format.charAt(i));
        }
        return name.toString();
    }

    public static String getLanguageName(Context context, String language) {
        return text(context, "language", language);
    }

    public static String getDaylightSavingZoneName(Context context, String zone) {
        return text(context, "dst", zone);
    }

    /** The device's code of a daylight-saving zone: the zone name, lower case, without spaces. */
    public static String toDaylightSavingZoneCode(String zone) {
        return zone == null ? "" : zone.replace(" ", "").toLowerCase();
    }

    public static String getVideoQualityName(Context context, String quality) {
        return text(context, "quality", quality);
    }

    public static String getImageStyleName(Context context, String style) {
        return text(context, "style", style);
    }

    public static String getStreamText(Context context, String stream) {
        return text(context, "stream", stream);
    }

    public static String getStreamName(Context context, String stream) {
        return text(context, "stream", stream);
    }

    public static String getRecordTypeName(Context context, String type) {
        return text(context, "stream", type);
    }

    public static String getHomeSetName(Context context, String place) {
        return text(context, "home", place);
    }

    public static String getNetworkModeName(Context context, String mode) {
        return text(context, "network", mode);
    }

    public static String getAlexaStatus(Context context, Boolean enabled) {
        return getSwitchText(context, enabled);
    }

    public static String getLightModeName(Context context, String mode) {
        return text(context, "light", mode);
    }

    public static String getUpgradeStatusText(Context context, Object status) {
        return text(context, "upgrade", status);
    }

    /** A percentage level (battery), 0-100. */
    public static String getLevelText(Context context, int level) {
        return Math.max(0, Math.min(100, level)) + "%";
    }

    /** Wi-Fi signal strength in percent: weak below 40, good below 70, strong from 70. */
    public static String getSignalText(Context context, int level) {
        return text(context, "signal", level < 40 ? "weak" : level < 70 ? "good" : "strong");
    }

    public static String getSignalLevelText(Context context, int level) {
        return getSignalText(context, level);
    }

    /** 4G signal in bars 0-5: weak up to 1, good up to 3, strong above. */
    public static String getLteSignalText(Context context, int level) {
        return text(context, "signal", level <= 1 ? "weak" : level <= 3 ? "good" : "strong");
    }

    public static String formatCameraMode(Context context, int mode) {
        return text(context, "camera", mode);
    }

    public static String formatPowerMode(Context context, int mode) {
        return text(context, "power", mode);
    }

    /** Writes a new nickname into the device list's copy of the device. */
    public static void updateNickname(String uid, String nickname) {
        DeviceWrapper wrapper = DeviceListManager.getInstance().findDevice(uid);
        DeviceInfo info = wrapper == null ? null : wrapper.getInfo();
        if (info != null && !TextUtils.isEmpty(nickname)) {
            info.setNickname(nickname);
        }
    }

    public static void saveNickname(String uid, String nickname) {
        updateNickname(uid, nickname);
    }

    /** Takes the nickname the device list holds for the device into the screen's copy. */
    public static void syncDeviceName(DeviceWrapper wrapper, ChannelHost device) {
        if (wrapper == null || wrapper.getInfo() == null) {
            return;
        }
        DeviceWrapper listed = DeviceListManager.getInstance().findDevice(wrapper.getUID());
        if (listed != null && listed != wrapper && listed.getInfo() != null) {
            wrapper.getInfo().setNickname(listed.getNickname());
        }
    }

    public static void syncState(DeviceWrapper wrapper, ChannelHost device) {
        syncDeviceName(wrapper, device);
    }
}
