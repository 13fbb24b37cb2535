/*
 * Decides whether a splash ad load is blocked, and records splash shows in AdSettings under the
 * SPLASH type name. Each shouldSkip call first refreshes the shared static intervalSeconds from
 * the remote general config and clamps it to at least 60. It then applies the token and ad-switch
 * checks and one of two rule sets chosen by source; only the shared checks and the network branch
 * upload a skip reason. recordShown and recordDayShown raise the daily count and the day counter
 * along with their timestamps, and later shouldSkip calls read them back. A new GMT day resets
 * them through updateShowCount(0) or updateShowDay(0).
 */
package com.dalvafen.modulelogin.ad.policy;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.ad.ADTYPE;
import com.dalvafen.bussiness.ad.ActivityAdInstance;
import com.dalvafen.http.log.ans.ADSkipLoadReasonLogger;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.round2.JAGeneral;
import com.bravora.commonutils.prefs.AdSettings;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.TimeRecordUtils;
import com.bravora.commonutils.utils.TimeUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * @desc 开屏广告逻辑管理
 */
public class SplashAdGuard {

    /**
     * Static, so shared by every caller. It is -1 until the first shouldSkip and at least 60
     * afterwards. If config later lacks splash settings, the last value is kept.
     */
    public static long intervalSeconds = -1;

    /**
     * 获取开屏广告当天展示次数
     */
    private static int getShowCount() {
        return AdSettings.getSettings().getLoadTimes(ADTYPE.SPLASH.getName());
    }

    /**
     * 获取开屏广告展示的天数
     */
    private static int getShowDay() {
        return AdSettings.getSettings().getShownTimes(ADTYPE.SPLASH.getName());
    }

    /**
     * 是否需要阻断广告加载
     *
     * @param source 广告请求来源
     * @return 返回true, 表示阻断
     */
    protected static boolean shouldSkip(int source) {
        JAGeneral.AdSetting adSetting = JAODMManager.mJAODMManager.getJaGeneral().getAdSetting();
        // A missing adSetting or splash section leaves intervalSeconds at whatever the previous
        // call set.
        if (adSetting != null) {
            JAGeneral.AdSetting.Splash splash = adSetting.getSplash();
            if (splash != null) {
                intervalSeconds = splash.getIntervalSec();
            }
        }

        //可能为0，容灾处理一下
        if (intervalSeconds < 60) {
            // Example: a configured 0 or -1 becomes 60, so both interval checks below block for at
            // least 60 seconds.
            intervalSeconds = 60;
        }

        // 未登录，不请求
        if (TextUtils.isEmpty(UserPreferences.getInstance().getAccessToken())) {
            // Each skip reason is a fixed text passed to logSkipReason, which uploads nothing on a
            // first install.
            logSkipReason("\u672a\u767b\u5f55\u72b6\u6001");
            return true;
        }
        // 关闭彩蛋不请求
        if (!UserPreferences.getInstance().isAdSwitch()) {
            logSkipReason("\u5173\u95ed\u5f69\u86cb");
            return true;
        }

        // Only source 3 uses the daily-count rules; other sources use the show-day rules.
        boolean isFromNetData = source == 3;
        String devicesList = HabitPrefs.getDeviceList();
        // 当前时间
        long now = System.currentTimeMillis();
        // 广告展示限制
        int limit = AdSettings.getSettings().getLimitNum(ADTYPE.SPLASH.getName());
        if (isFromNetData) {
            int count = getShowCount();
            // last is the stored load time, used both for the day comparison and for the interval
            // check below.
            long last = AdSettings.getSettings().getLoadTime(ADTYPE.SPLASH.getName());

            // 判断云存是否存在，且存储空间充足,不展示广告
            if (AdSettings.getSettings().getPayCloudGetAd(ADTYPE.SPLASH.getName()) == 0) {
                if (HabitPrefs.isAvailableCloudStorage()) {
                    logSkipReason("\u4e91\u5b58\u4ed8\u8d39\u7528\u6237\u4e0d\u5c55\u793a");
                    return true;
                }
            }
            // 判断是否无设备，无设备不展示广告
            if (AdSettings.getSettings().getNoDeviceGetAd(ADTYPE.SPLASH.getName()) == 0) {
                if (TextUtils.isEmpty(devicesList)) {
                    logSkipReason("\u65e0\u8bbe\u5907\u4e0d\u5c55\u793a");
                    return true;
                }
            }
            // 是否在广告黑名单中 跳过
            Set<String> deviceBlackList = AdSettings.getSettings().getDeviceBlackList(ADTYPE.SPLASH.getName());
            // Any device whose eseeid equals any blacklist entry blocks the ad; an empty device
            // list or blacklist skips the parse.
            if (!TextUtils.isEmpty(devicesList) && deviceBlackList != null && deviceBlackList.size() > 0) {
                List<DeviceInfo> devices = GsonUtils.getGson().fromJson(devicesList, new TypeToken<List<DeviceInfo>>() {
                }.getType());
                for (String blackList : deviceBlackList) {
                    for (DeviceInfo deviceInfo : devices) {
                        if (TextUtils.equals(blackList, deviceInfo.getEseeid())) {
                            logSkipReason("\u9ed1\u540d\u5355");
                            return true;
                        }
                    }
                }
            }

            if (!TimeUtils2.isSameDay(last, now, "GMT")) {
                // 跨天 重置当天广告展示记录
                updateShowCount(0);
                // The reset does not change the local last, so the interval check below still
                // measures from the previous stored time.
                count = 0;
            }
            // A limit of 0 always skips, and -1 means no daily cap. count is cleared along with
            // the stored count when a new GMT day starts.
            if (limit == 0 || (-1 != limit && count >= limit)) {
                // 当天达到展示次数限制，跳过
                logSkipReason("\u5f53\u5929\u8fbe\u5230\u5c55\u793a\u6b21\u6570\u9650\u5236");
                return true;
            }
            long sub = now - last;
            // Example: with intervalSeconds 60 and last at 10:00:00, a request at 10:00:45 gives
            // sub 45000, which is at most 60000, so it is blocked. A negative sub passes.
            if (sub >= 0 && sub <= intervalSeconds * 1000) {
                // 判断当天是否是在上次展示时间间隔限制内，在限制内跳过
                logSkipReason("\u8bf7\u6c42\u95f4\u9694\u9650\u5236\u5185");
                return true;
            }
        } else {
            // 获取广告历史展示天数
            int day = getShowDay();
            // 获取广告历史请求时间
            long last = AdSettings.getSettings().getShowTime(ADTYPE.SPLASH.getName());
            // 判断是否有添加设备
            if (TextUtils.isEmpty(devicesList)) {
                // 没有添加设备，跳过广告展示
                return true;
            }

            // 来源为 9~12 时，距记录时间不足一周不展示
            if (source >= 9 && source <= 12) {
                // 7*24*60*60*1000 is 604800000, which fits in int arithmetic. A record time less
                // than a week old blocks sources 9 to 12.
                long lastTime = now - TimeRecordUtils.getRecordTime();
                //小于一周不展示
                if (lastTime < 7 * 24 * 60 * 60 * 1000) {
                    return true;
                }
            }

            // Same GMT day as the last recorded show.
            if (TimeUtils2.isSameDay(last, now, "GMT")) {
                // 同一天
                if (-1 == limit) {
                    // A limit of -1 falls back to a fixed cap of 10. Otherwise day is compared
                    // with limit, so limit 2 blocks once day is 2, and limit 0 always blocks on
                    // the same day.
                    if (day >= 10) {
                        // 展示次数达到10次，跳过展示广告
                        return true;
                    }
                } else if (day >= limit) {
                    // 展示次数达到限制次数，跳过展示广告
                    return true;
                }
                long sub = now - last;
                // Same interval rule as the network branch, but measured from the show time.
                if (sub >= 0 && sub <= intervalSeconds * 1000) {
                    // 判断当天是否是在上次展示时间间隔限制内，在限制内跳过
                    return true;
                }
            } else {
                // 跨天 重置展示天数
                updateShowDay(0);
            }
        }
        return false;
    }

    /**
     * A null instance records nothing; otherwise the day counter rises by one and the show time is
     * updated.
     */
    public static void recordDayShown(ActivityAdInstance adInstance) {
        if (adInstance != null) {
            updateShowDay(null);
        }
    }

    /**
     * A null instance records nothing; otherwise the daily count rises by one with a new load
     * time.
     */
    public static void recordShown(ActivityAdInstance adInstance) {
        if (adInstance != null) {
            updateShowCount(null);
        }
    }

    private static void updateShowCount(Integer count) {
        // null increments, 0 resets the count and the load time, and any other value is stored as
        // given.
        if (count == null) {
            // 设置最后一次请求广告时间
            AdSettings.getSettings().setLoadTime(ADTYPE.SPLASH.getName(), null);

            // 当天展示次数
            count = getShowCount() + 1;
        } else if (count == 0) {
            // 重置当天展示次数
            // 重置当天展示次数 同时也要重置最后一次请求广告的时间，保证重置时间今天一定是可展示广告的
            AdSettings.getSettings().setLoadTime(ADTYPE.SPLASH.getName(), 0L);
        }

        AdSettings.getSettings().setLoadTimes(ADTYPE.SPLASH.getName(), count);
    }

    private static void updateShowDay(Integer count) {
        // Same pattern as updateShowCount, applied to the show time and the shown-days counter.
        if (count == null) {
            AdSettings.getSettings().setShowTime(ADTYPE.SPLASH.getName(), null);
            // 广告展示的天数
            count = getShowDay() + 1;
        } else if (count == 0) {
            // 重置具体展示天数
            AdSettings.getSettings().setShowTime(ADTYPE.SPLASH.getName(), 0L);
        }
        AdSettings.getSettings().setShownTimes(ADTYPE.SPLASH.getName(), count);
    }

    private static void logSkipReason(String reason){
        // First installs upload no skip reasons.
        if (HabitPrefs.isFirstInstall()) {
            return;
        }
        // Each reason goes out as a one-element list on a new logger.
        ADSkipLoadReasonLogger reasonLogger = new ADSkipLoadReasonLogger();
        List<String> msg = new ArrayList<String>();
        msg.add(reason);
        reasonLogger.setMsg(msg);
        reasonLogger.upload();
    }
}
