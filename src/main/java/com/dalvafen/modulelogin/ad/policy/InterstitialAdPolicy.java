/*
 * Decides whether the interstitial slot is skipped, reading user preferences and the AdSettings
 * values stored under the INTERSTITIAL name. The checks run in order: no access token, ad switch
 * off, pay-cloud setting 0 with cloud storage available, no-device setting 0 with an empty device
 * list, a bound device whose eseeid is blacklisted, then the daily count limit. When the stored
 * load time is not on the same GMT day as now, the stored count is reset before the limit check.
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

public class InterstitialAdPolicy {

    private static int getInterstitialCount() {
        return AdSettings.getSettings().getLoadTimes(ADTYPE.INTERSTITIAL.getName());
    }

    /**
     * Limit 0 always skips and -1 never limits; with a limit of 3, a count of 2 still shows and a
     * count of 3 skips.
     */
    protected static boolean shouldSkipInterstitial() {
        UserPreferences userPreferences = UserPreferences.getInstance();
        if (TextUtils.isEmpty(userPreferences.getAccessToken())) {
            return true;
        }

        if (!(userPreferences.isAdSwitch())) {
            return true;
        }

        String deviceList = HabitPrefs.getDeviceList();
        long now = System.currentTimeMillis();

        int interstitialLimitNum = AdSettings.getSettings().getLimitNum(ADTYPE.INTERSTITIAL.getName());
        int interstitialLoadNum = getInterstitialCount();
        long adLoadTimestamp = AdSettings.getSettings().getLoadTime(ADTYPE.INTERSTITIAL.getName());

        if (AdSettings.getSettings().getPayCloudGetAd(ADTYPE.INTERSTITIAL.getName()) == 0 && HabitPrefs.isAvailableCloudStorage()) {
            return true;
        }

        if (AdSettings.getSettings().getNoDeviceGetAd(ADTYPE.INTERSTITIAL.getName()) == 0 && TextUtils.isEmpty(deviceList)) {
            return true;
        }

        Set<String> deviceIdBlacklist = AdSettings.getSettings().getDeviceBlackList(ADTYPE.INTERSTITIAL.getName());
        if (!TextUtils.isEmpty(deviceList) && deviceIdBlacklist != null && deviceIdBlacklist.size() > 0) {
            // The device list JSON is parsed only when both it and the blacklist are non-empty;
            // one matching id is enough to skip.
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
            // The local count is reset too, because the value read earlier predates the reset.
            interstitialLoadNum = 0;
        }

        //弹次数有限制
        //不在同一天-更新广告次数

        return interstitialLimitNum == 0 || (-1 != interstitialLimitNum && interstitialLoadNum >= interstitialLimitNum);

    }

    /**
     * null stores a null time and adds one to the count, 0 clears both time and count, and any
     * other value only sets the count; this class passes only 0.
     */
    private static void updateCounter(Integer loadTimes) {
        if (loadTimes == null) {
            AdSettings.getSettings().setLoadTime(ADTYPE.INTERSTITIAL.getName(), null);
            loadTimes = getInterstitialCount() + 1;
        } else if (loadTimes == 0) {
            AdSettings.getSettings().setLoadTime(ADTYPE.INTERSTITIAL.getName(), 0L);
        }
        AdSettings.getSettings().setLoadTimes(ADTYPE.INTERSTITIAL.getName(), loadTimes);
    }

}
