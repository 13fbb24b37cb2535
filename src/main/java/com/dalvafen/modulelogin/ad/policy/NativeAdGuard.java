/*
 * Decides whether a native ad load should be skipped, using counters and timestamps stored in
 * AdSettings under the NATIVE type name, and user and device state from UserPreferences and
 * HabitPrefs. shouldSkip first rejects users with no token or with the ad switch off. It then
 * takes one of two rule sets, depending on whether source is 3. When a stored load time falls on
 * an earlier GMT day, updateShowCount(0) clears the daily count and that time, so the next check
 * starts from zero.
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
 * @desc 封面广告逻辑管控
 */
public class NativeAdGuard {
    /**
     * 获取封面广告当天展示的次数
     */
    private static int getShowCount() {
        return AdSettings.getSettings().getLoadTimes(ADTYPE.NATIVE.getName());
    }

    /**
     * 获取封面广告展示的天数
     */
    private static int getShowDay() {
        // Read only by the non-network branch, where a value above 3 on the same GMT day blocks
        // the ad.
        return AdSettings.getSettings().getShownTimes(ADTYPE.NATIVE.getName());
    }

    /**
     * 是否需要跳过广告加载
     *
     * @return 返回 true, 表示跳过
     */
    protected static boolean shouldSkip(int source) {
        // 未登录，不请求
        if (TextUtils.isEmpty(UserPreferences.getInstance().getAccessToken())) {
            // TextUtils.isEmpty is true for both null and "", so either one counts as logged out.
            return true;
        }
        // 关闭彩蛋不请求
        if (!UserPreferences.getInstance().isAdSwitch()) {
            return true;
        }

        // Only source 3 takes the network branch; every other value, including negatives, takes
        // the else branch.
        boolean isFromNetData = source == 3;
        // Device list stored as JSON text; the no-device check and the blacklist parse below both
        // use it.
        String devicesList = HabitPrefs.getDeviceList();
        // 当前时间
        long now = System.currentTimeMillis();
        // 广告展示限制
        int limit = AdSettings.getSettings().getLimitNum(ADTYPE.NATIVE.getName());

        if (isFromNetData) {
            // 判断是否存在历史记录，对比当天展示次数
            int count = getShowCount();
            long last = AdSettings.getSettings().getLoadTime(ADTYPE.NATIVE.getName());

            // 判断云存是否存在，且存储空间充足不展示广告
            if (AdSettings.getSettings().getPayCloudGetAd(ADTYPE.NATIVE.getName()) == 0) {
                if (HabitPrefs.isAvailableCloudStorage()) {
                    return true;
                }
            }
            // 判断是否无设备，无设备不展示广告
            if (AdSettings.getSettings().getNoDeviceGetAd(ADTYPE.NATIVE.getName()) == 0) {
                if (TextUtils.isEmpty(devicesList)) {
                    return true;
                }
            }
            // 是否在广告黑名单中 跳过
            Set<String> deviceBlackList = AdSettings.getSettings().getDeviceBlackList(ADTYPE.NATIVE.getName());
            // The list is parsed only when both the list and the blacklist are non-empty. Any
            // device whose eseeid equals any blacklist entry skips; for example, blacklist {"A"}
            // with device ids "B" and "A" returns true on the second device.
            if (!TextUtils.isEmpty(devicesList) && deviceBlackList != null && deviceBlackList.size() > 0) {
                List<DeviceInfo> devices = GsonUtils.getGson().fromJson(devicesList, new TypeToken<List<DeviceInfo>>() {
                }.getType());
                for (String blackList : deviceBlackList) {
                    for (DeviceInfo deviceInfo : devices) {
                        if (TextUtils.equals(blackList, deviceInfo.getEseeid())) {
                            return true;
                        }
                    }
                }
            }

            // 判断是否同一天
            if (!TimeUtils2.isSameDay(last, now, "GMT")) {
                // 跨天 重置当天广告展示记录
                updateShowCount(0);
                // Without this local reset, yesterday's stored count of 5 against a limit of 3
                // would block the first request of the new day.
                count = 0;
            }
            // A limit of 0 always skips, and -1 means no daily cap. Otherwise the ad is skipped
            // once count reaches the limit, e.g. limit 3 with count 3. count holds the value after
            // the reset above.
            if (limit == 0 || (-1 != limit && count >= limit)) {
                // 当天达到展示次数限制，跳过
                return true;
            }
        } else {
            // 判断云存是否存在，且存储空间充足不展示广告
            if (HabitPrefs.isAvailableCloudStorage()) {
                // Unlike the network branch, available cloud storage always skips here, whatever
                // the PayCloudGetAd setting is.
                return true;
            }
            // 非单设备用户不展示广告
            if (!HabitPrefs.isSingleDevice()) {
                // Users with more than one device, or with none, as HabitPrefs reports it, get no
                // ad from this branch.
                return true;
            }

            // 获取广告历史展示天数
            int day = getShowDay();

            // 判断是否是同一天
            if (TimeUtils2.isSameDay(AdSettings.getSettings().getLoadTime(ADTYPE.NATIVE.getName()), now, "GMT")) {
                // 展示天数超过3天，跳过展示广告
                if (day > 3) {
                    // Compared against the stored load time's day: a day counter of 4 skips and 3
                    // passes.
                    return true;
                }

                // 判断是否在1min内
                long sub = now - AdSettings.getSettings().getShowTime(ADTYPE.NATIVE.getName());
                // Skips within 60000 ms after the stored show time. For example, a show at
                // 10:00:00 blocks until 10:01:00 inclusive. A negative difference, meaning a show
                // time in the future, does not block.
                if (sub >= 0 && sub <= 1 * 60 * 1000) {
                    return true;
                }
            } else {
                // 跨天 重置当天广告展示记录
                updateShowCount(0);
            }
        }
        // Reached only when no rule above matched; the else branch may have reset the daily record
        // on the way.
        return false;
    }

    /**
     * 更新广告展示次数
     */
    private static void updateShowCount(Integer count) {
        // null means one more ad: null is passed as the load time and the stored count rises by
        // one.
        if (count == null) {
            AdSettings.getSettings().setLoadTime(ADTYPE.NATIVE.getName(), null);
            count = getShowCount() + 1;
        } else if (count == 0) {
            // 重置当天展示次数 同时也要重置最后一次请求广告的时间，保证重置时间今天一定是可展示广告的
            AdSettings.getSettings().setLoadTime(ADTYPE.NATIVE.getName(), 0L);
        }
        // With 0, both the count and the load time end up zeroed, so the next same-day check sees
        // no earlier request.
        AdSettings.getSettings().setLoadTimes(ADTYPE.NATIVE.getName(), count);
    }
}
