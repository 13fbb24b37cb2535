package com.dalvafen.device.helper;

import android.text.TextUtils;

import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.pojo.MultiCastResponseInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;

import java.util.List;

/**
 * Helpers of the add screens: carrying what a LAN search answer tells about a device into the
 * setup info, and finding a device of the account's list by its ESee id.
 */
public class DeviceSetupHelper {

    /**
     * Copies the LAN answer's ids and counts into info where the answer has them: ESee id, device
     * id, P2P (TUTK) uid, channel count, model and firmware version.
     */
    public static void fillSetupInfo(LanDeviceInfo lan, DeviceSetupInfo info) {
        if (lan == null || info == null) {
            return;
        }
        if (!TextUtils.isEmpty(lan.getEseeId())) {
            info.setEseeId(lan.getEseeId());
        }
        if (!TextUtils.isEmpty(lan.getDeviceID())) {
            info.setDeviceId(lan.getDeviceID());
        }
        if (!TextUtils.isEmpty(lan.getUID())) {
            info.setTutkId(lan.getUID());
        }
        if (lan.getChannelCount() > 0) {
            info.setChannelCount(lan.getChannelCount());
        }
        if (!TextUtils.isEmpty(lan.getModel())) {
            info.setModule(lan.getModel());
        }
        if (!TextUtils.isEmpty(lan.getVersion())) {
            info.setCorseeVersion(lan.getVersion());
        }
    }

    /** As fillSetupInfo for a LanDeviceInfo, from a camera's search answer as it came. */
    public static void fillSetupInfo(MultiCastResponseInfo answer, DeviceSetupInfo info) {
        if (answer == null || info == null) {
            return;
        }
        LanDeviceInfo lan = new LanDeviceInfo();
        lan.setEseeId(answer.getEseeId());
        lan.setDeviceID(answer.getDeviceID());
        lan.setUID(answer.getUID());
        lan.setChannelCount(answer.getChannelCount());
        lan.setVersion(answer.getVersion());
        fillSetupInfo(lan, info);
    }

    /** The account's id (device_id) of the device with this ESee id in list, or 0 when it is not there. */
    public static long findDeviceId(List<DeviceInfo> list, String eseeId) {
        if (list == null || TextUtils.isEmpty(eseeId)) {
            return 0;
        }
        for (DeviceInfo device : list) {
            if (eseeId.equals(device.getEseeid())) {
                return device.getDevice_id();
            }
        }
        return 0;
    }
}
