/*
 * Decides whether the pre-interact slot is skipped, using user preferences and the AdSettings
 * values stored under the PRE_INTERACT name. In order, it skips for an empty access token, the ad
 * switch off, pay-cloud setting 0 while cloud storage is available, no-device setting 0 with no
 * devices, or any bound device on the blacklist. Otherwise a daily limit decides, after the stored
 * count is reset when the last load time falls on another GMT day.
 */
package com.dalvafen.modulelogin.ad.policy;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.ad.ADTYPE;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.bravora.commonutils.prefs.AdSettings;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.TimeUtils2;

import java.util.List;
import java.util.Set;

/**
 * 功能说明：预渲染广告策略
 */
public class PreInteractAdPolicy {


    private static int getPreInteractCount() {
        return AdSettings.getSettings().getLoadTimes(ADTYPE.PRE_INTERACT.getName());
    }


    /**
     * Returns true for limit 0 and never limits for -1; for example, with a limit of 2, a count of
     * 1 shows and a count of 2 skips.
     */
    protected static boolean shouldSkipPreInteract() {
        UserPreferences userPreferences = UserPreferences.getInstance();
        if (TextUtils.isEmpty(userPreferences.getAccessToken())) {
            return true;
        }

        if (!(userPreferences.isAdSwitch())) {
            return true;
        }

        String deviceList = HabitPrefs.getDeviceList();
        long now = System.currentTimeMillis();

        int preRenderLimitNum = AdSettings.getSettings().getLimitNum(ADTYPE.PRE_INTERACT.getName());
        int preRenderLoadNum = getPreInteractCount();
        long adLoadTimestamp = AdSettings.getSettings().getLoadTime(ADTYPE.PRE_INTERACT.getName());

        if (AdSettings.getSettings().getPayCloudGetAd(ADTYPE.PRE_INTERACT.getName()) == 0 && HabitPrefs.isAvailableCloudStorage()) {
            return true;
        }

        if (AdSettings.getSettings().getNoDeviceGetAd(ADTYPE.PRE_INTERACT.getName()) == 0 && TextUtils.isEmpty(deviceList)) {
            return true;
        }

        Set<String> deviceIdBlacklist = AdSettings.getSettings().getDeviceBlackList(ADTYPE.PRE_INTERACT.getName());
        if (!TextUtils.isEmpty(deviceList) && deviceIdBlacklist != null && deviceIdBlacklist.size() > 0) {
            // Parsing happens only when there is a device list and a non-empty blacklist; each
            // blacklisted id is compared against every device's eseeid.
            List<DeviceInfo> deviceInfos = GsonUtils.getGson().fromJson(deviceList, new TypeToken<List<DeviceInfo>>() {
            }.getType());
            for (String deviceId : deviceIdBlacklist) {
                for (DeviceInfo deviceInfo : deviceInfos) {
                    if (TextUtils.equals(deviceId, deviceInfo.getEseeid())) {
                        return true;
                    }
                }
            }
        }

        if (!TimeUtils2.isSameDay(adLoadTimestamp, now, "GMT")) {
            updateCounter(0);
            // Zeroed locally as well as in storage, since the count read above is from before the
            // reset.
            preRenderLoadNum = 0;
        }

        //弹次数有限制
        //不在同一天-更新广告次数

        return preRenderLimitNum == 0 || (-1 != preRenderLimitNum && preRenderLoadNum >= preRenderLimitNum);

    }

    /**
     * A null argument stores a null time and bumps the count by one, 0 zeroes both time and count,
     * and other values just set the count; only 0 is passed here.
     */
    private static void updateCounter(Integer loadTimes) {
        if (loadTimes == null) {
            AdSettings.getSettings().setLoadTime(ADTYPE.PRE_INTERACT.getName(), null);
            loadTimes = getPreInteractCount() + 1;
        } else if (loadTimes == 0) {
            AdSettings.getSettings().setLoadTime(ADTYPE.PRE_INTERACT.getName(), 0L);
        }
        AdSettings.getSettings().setLoadTimes(ADTYPE.PRE_INTERACT.getName(), loadTimes);
    }


}
