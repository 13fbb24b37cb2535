package com.dalvafen.device.utils;

import com.dalvafen.http.pojo.device.DeviceGroupInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.IPDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and fixes the names users give their devices: characters a name may not hold, and names
 * already taken by the account's other devices.
 */
public final class DeviceNameUtils {
    /** Characters that may not stand in a device name. */
    private static final String ILLEGAL = "\\/:*?\"<>|'&%#";

    private DeviceNameUtils() {
    }

    private static boolean isIllegal(int codePoint) {
        return Character.isISOControl(codePoint) || ILLEGAL.indexOf(codePoint) >= 0
                || Character.charCount(codePoint) > 1;
    }

    /** Whether the name holds a character that may not stand in a name (control, symbol, emoji). */
    public static boolean containsIllegalChars(String name) {
        return name != null && name.codePoints().anyMatch(DeviceNameUtils::isIllegal);
    }

    /** The name without its illegal characters, trimmed. */
    public static String filterName(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        name.codePoints().filter(c -> !isIllegal(c)).forEach(sb::appendCodePoint);
        return sb.toString().trim();
    }

    /** Whether the name is one of names. */
    public static boolean containsName(String name, List<String> names) {
        return name != null && names != null && names.contains(name);
    }

    /** The name with the smallest suffix "(n)" that no entry of names holds yet. */
    public static String makeUniqueName(String name, List<String> names) {
        if (!containsName(name, names)) {
            return name;
        }
        int n = 1;
        while (names.contains(name + "(" + n + ")")) {
            n++;
        }
        return name + "(" + n + ")";
    }

    /** The names of the devices added by IP address, but the one with id selfId. */
    public static List<String> collectIpNames(String selfId, List<IPDeviceInfo> ipList) {
        List<String> names = new ArrayList<>();
        for (IPDeviceInfo info : ipList) {
            if (info.getNickname() != null && (selfId == null || !selfId.equals(info.getDevice_id()))) {
                names.add(info.getNickname());
            }
        }
        return names;
    }

    /** The names of the account's devices, but the one with ESee id selfEseeId. */
    public static List<String> collectDeviceNames(String selfEseeId, List<DeviceInfo> devices) {
        List<String> names = new ArrayList<>();
        for (DeviceInfo info : devices) {
            if (info.getNickname() != null && (selfEseeId == null || !selfEseeId.equals(info.getEseeid()))) {
                names.add(info.getNickname());
            }
        }
        return names;
    }

    /** The names of the account's groups, but the one with id selfGroupId. */
    public static List<String> collectGroupNames(long selfGroupId, List<DeviceGroupInfo> groups) {
        List<String> names = new ArrayList<>();
        if (groups != null) {
            for (DeviceGroupInfo group : groups) {
                if (group.getGroup_name() != null && group.getGroup_id() != selfGroupId) {
                    names.add(group.getGroup_name());
                }
            }
        }
        return names;
    }
}
