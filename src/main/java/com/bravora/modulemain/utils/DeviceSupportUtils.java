package com.bravora.modulemain.utils;

import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

public class DeviceSupportUtils {


    public static boolean isCloudOnly(DeviceWrapper device) {
        return getDeviceMode(device) == 0;
    }

    /**
     * Returns 0 when cloud is supported, unless LTE is supported and cloud status is negative.
     * Returns 1 for null, no cloud support or battery devices in that LTE case, and 2 otherwise.
     */
    public static Integer getDeviceMode(DeviceWrapper device) {
        Integer mode;
        if (null == device) {
            return 1;
        }else if (!device.getCloud().isSupport()) {
            mode = 1;
        } else if (!(device.getLTE().isSupport() && device.getCloud().getCloudState() < 0)) {
            mode = 0;
        } else if (device.isBatteryDev()) {
            mode = 1;
        } else {
            mode = 2;
        }
        return mode;
    }

    /**
     * 判断设备列表是否包含不支持4G的设备
     */
    public static boolean hasLteUnsupportedDevice() {

        boolean hasLteUnsupportedDevice = false;

        for (DeviceWrapper device : DeviceListManager.getInstance().getDeviceList()) {
            // Devices with no LTE object are skipped.
            if (null != device.getLTE() && !device.getLTE().isSupport()) {
                hasLteUnsupportedDevice = true;
                break;
            }
        }
        return hasLteUnsupportedDevice;
    }

    /** Whether the settings show the cloud storage tip: the device takes cloud storage and has none open. */
    public static boolean shouldShowCloudTip(DeviceWrapper device) {
        return device != null && device.getCloud().isSupport() && !device.getCloud().isCloudOpen();
    }

    /** Whether the storage page shows the cloud storage header: the device takes cloud storage and is no shared one. */
    public static boolean isSupportStorageSetting(DeviceWrapper device) {
        return device != null && device.getCloud().isSupport() && !device.isFromShare();
    }
}
