/*
 * Keeps per-device records of when the cloud-service and LTE-service prompts were last shown and
 * how often, all stored as one JSON array of ServicePromptInfo in HabitPrefs. Every method parses
 * the whole array and works on the first entry whose devId matches. The record and remove methods
 * write the whole array back. The record methods stamp a prompt as shown, and the shouldShow
 * methods read those stamps to decide whether to show it again, comparing UTC days and weeks.
 * Checking a free cloud reminder can itself rewrite storage through decrementFreeRemindCount.
 */
package com.bravora.modulemain.helper;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.modulemain.pojo.ServicePromptInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录云服务和LTE服务提示框的显示控制
 */
public class ServicePromptHelper {

    /**
     * Deletes the entry for devId. An empty id, a null parse result or no matching entry leaves
     * storage untouched.
     */
    public static void removeDeviceInfo(String devId) {

        if (TextUtils.isEmpty(devId)) {
            return;
        }

        String json = HabitPrefs.getServicePromptInfo();
        // Gson returns null for a null or empty string, so having no saved data means there is
        // nothing to remove.
        List<ServicePromptInfo> list = GsonUtils.getGson().fromJson(json, new TypeToken<List<ServicePromptInfo>>() {}.getType());
        if (list == null) {
            return;
        }

        ServicePromptInfo servicePromptInfo = null;
        for (ServicePromptInfo promptInfo : list) {
            if (devId.equals(promptInfo.getDevId())) {
                servicePromptInfo = promptInfo;
                break;
            }
        }

        if (servicePromptInfo == null) {
            return;
        }

        // Only the first matching entry is removed, and storage is written only when the removal
        // succeeded.
        if (list.remove(servicePromptInfo)) {
            HabitPrefs.setServicePromptInfo(GsonUtils.getGson().toJson(list));
        }
    }

    /**
     * Stamps the current time on one kind of cloud prompt and adds one to its count, creating the
     * device entry and its CloudPrompt when missing. freeRemind matters only when expired is
     * false.
     */
    public static void recordCloudPrompt(String devId, boolean freeRemind, boolean expired) {

        if (TextUtils.isEmpty(devId)) {
            return;
        }

        String json = HabitPrefs.getServicePromptInfo();
        List<ServicePromptInfo> list = GsonUtils.getGson().fromJson(json, new TypeToken<List<ServicePromptInfo>>() {}.getType());
        if (list == null) {
            list = new ArrayList<>();
        }

        ServicePromptInfo servicePromptInfo = null;
        for (ServicePromptInfo promptInfo : list) {
            if (devId.equals(promptInfo.getDevId())) {
                servicePromptInfo = promptInfo;
                break;
            }
        }

        // Appending only when no match is found keeps one entry per device for the records made
        // here.
        if (servicePromptInfo == null) {
            servicePromptInfo = new ServicePromptInfo();
            servicePromptInfo.setDevId(devId);
            list.add(servicePromptInfo);
        }

        ServicePromptInfo.CloudPrompt cloudPrompt = servicePromptInfo.getCloudPrompt();
        if (cloudPrompt == null) {
            cloudPrompt = new ServicePromptInfo.CloudPrompt();
            servicePromptInfo.setCloudPrompt(cloudPrompt);
        } else {
            // The two states clear each other's stamps. An expired record zeroes both the free and
            // the paid remind time and count. A non-expired record zeroes the expired stamp, so
            // shouldShowCloudPrompt allows the expired prompt again the next time the service
            // expires.
            if (expired) {
                cloudPrompt.setPastFreeRemindTime(0L);
                cloudPrompt.setPastFreeRemindCount(0);
                cloudPrompt.setPastPayRemindTime(0L);
                cloudPrompt.setPastPayRemindCount(0);
            } else {
                cloudPrompt.setExpiredShowTime(0L);
                cloudPrompt.setExpiredShowCount(0);
            }
        }

        // Example: a free reminder with count 3 becomes count 4 with the time set to now, and the
        // paid fields keep their values.
        if (expired) {
            cloudPrompt.setExpiredShowTime(System.currentTimeMillis());
            cloudPrompt.setExpiredShowCount(cloudPrompt.getExpiredShowCount() + 1);
        } else {
            if (freeRemind) {
                cloudPrompt.setPastFreeRemindTime(System.currentTimeMillis());
                cloudPrompt.setPastFreeRemindCount(cloudPrompt.getPastFreeRemindCount() + 1);
            } else {
                cloudPrompt.setPastPayRemindTime(System.currentTimeMillis());
                cloudPrompt.setPastPayRemindCount(cloudPrompt.getPastPayRemindCount() + 1);
            }
        }

        HabitPrefs.setServicePromptInfo(GsonUtils.getGson().toJson(list));
    }

    /**
     * Follows the same flow as recordCloudPrompt, but LTE keeps a single remind stamp and count
     * instead of separate free and paid ones.
     */
    public static void recordLtePrompt(String devId, boolean expired) {

        if (TextUtils.isEmpty(devId)) {
            return;
        }

        String json = HabitPrefs.getServicePromptInfo();
        List<ServicePromptInfo> list = GsonUtils.getGson().fromJson(json, new TypeToken<List<ServicePromptInfo>>() {}.getType());
        if (list == null) {
            list = new ArrayList<>();
        }

        ServicePromptInfo servicePromptInfo = null;
        for (ServicePromptInfo promptInfo : list) {
            if (devId.equals(promptInfo.getDevId())) {
                servicePromptInfo = promptInfo;
                break;
            }
        }

        if (servicePromptInfo == null) {
            servicePromptInfo = new ServicePromptInfo();
            servicePromptInfo.setDevId(devId);
            list.add(servicePromptInfo);
        }

        ServicePromptInfo.LTEPrompt ltePrompt = servicePromptInfo.getLTEPrompt();
        if (ltePrompt == null) {
            ltePrompt = new ServicePromptInfo.LTEPrompt();
            servicePromptInfo.setLTEPrompt(ltePrompt);
        } else {
            // As with the cloud prompt, a non-expired record zeroes the expired stamp, so the
            // one-time expired prompt is allowed again.
            if (expired) {
                ltePrompt.setPastRemindTime(0L);
                ltePrompt.setPastRemindCount(0);
            } else {
                ltePrompt.setExpiredShowTime(0L);
                ltePrompt.setExpiredShowCount(0);
            }
        }

        if (expired) {
            ltePrompt.setExpiredShowTime(System.currentTimeMillis());
            ltePrompt.setExpiredShowCount(ltePrompt.getExpiredShowCount() + 1);
        } else {
            ltePrompt.setPastRemindTime(System.currentTimeMillis());
            ltePrompt.setPastRemindCount(ltePrompt.getPastRemindCount() + 1);
        }

        HabitPrefs.setServicePromptInfo(GsonUtils.getGson().toJson(list));
    }

    /**
     * Called only from shouldShowCloudPrompt once a new UTC week has begun. It reloads storage
     * instead of reusing the caller's list.
     */
    private static void decrementFreeRemindCount(String devId) {
        if (TextUtils.isEmpty(devId)) {
            return;
        }

        String json = HabitPrefs.getServicePromptInfo();
        List<ServicePromptInfo> list = GsonUtils.getGson().fromJson(json, new TypeToken<List<ServicePromptInfo>>() {}.getType());
        if (list == null) {
            return;
        }

        ServicePromptInfo servicePromptInfo = null;
        for (ServicePromptInfo promptInfo : list) {
            if (devId.equals(promptInfo.getDevId())) {
                servicePromptInfo = promptInfo;
                break;
            }
        }

        if (servicePromptInfo == null || servicePromptInfo.getCloudPrompt() == null) {
            return;
        }

        ServicePromptInfo.CloudPrompt cloudPrompt = servicePromptInfo.getCloudPrompt();

        // 不在同一周期内且提醒次数已达5次时，次数减5
        boolean shouldDecrement = !TimeUtils2.isSameWeek(System.currentTimeMillis(), cloudPrompt.getPastFreeRemindTime(), "UTC") &&
                cloudPrompt.getPastFreeRemindCount() >= 5;
        // Example: a count of 7 whose last reminder fell in an earlier week drops to 2. A count of
        // 4 is left as it is, and nothing is written.
        if (shouldDecrement) {
            cloudPrompt.setPastFreeRemindCount(cloudPrompt.getPastFreeRemindCount() - 5);
            HabitPrefs.setServicePromptInfo(GsonUtils.getGson().toJson(list));
        }
    }

    /**
     * Returns false for an empty devId. Returns true when there is no saved data, no device entry
     * or no CloudPrompt.
     */
    public static boolean shouldShowCloudPrompt(String devId, boolean freeRemind, boolean expired) {

        if (TextUtils.isEmpty(devId)) {
            return false;
        }

        String json = HabitPrefs.getServicePromptInfo();
        List<ServicePromptInfo> list = GsonUtils.getGson().fromJson(json, new TypeToken<List<ServicePromptInfo>>() {}.getType());
        if (list == null) {
            return true;
        }

        ServicePromptInfo servicePromptInfo = null;
        for (ServicePromptInfo promptInfo : list) {
            if (devId.equals(promptInfo.getDevId())) {
                servicePromptInfo = promptInfo;
                break;
            }
        }

        if (servicePromptInfo == null || servicePromptInfo.getCloudPrompt() == null) {
            return true;
        }

        ServicePromptInfo.CloudPrompt cloudPrompt = servicePromptInfo.getCloudPrompt();

        if (expired) {
            // The expired prompt shows only while its stamp is zero, so it appears once until a
            // non-expired record clears it.
            return cloudPrompt.getExpiredShowTime() == 0L;
        }

        long remindTime = freeRemind ? cloudPrompt.getPastFreeRemindTime() : cloudPrompt.getPastPayRemindTime();

        // A zero time means this kind of reminder was never recorded, or an expired record cleared
        // it.
        if (remindTime == 0L) {
            return true;
        }

        // 与上次提醒在同一天则不再提醒
        boolean shouldShow;

        // Free reminders show at most once per UTC day, and within one UTC week only while the
        // count is below 5.
        if (freeRemind) {
            if (TimeUtils2.isSameDay(System.currentTimeMillis(), remindTime, "UTC")) {
                shouldShow = false;
            } else if (TimeUtils2.isSameWeek(System.currentTimeMillis(), remindTime, "UTC")) {
                // 同一周期内最多提醒5次
                shouldShow = cloudPrompt.getPastFreeRemindCount() < 5;
            } else {
                shouldShow = true;
                // In a new week the prompt shows whatever the count is. The stored count is then
                // cut by 5 if it had reached 5, so the new week's cap counts from what remains.
                decrementFreeRemindCount(devId);
            }
        } else {
            // Paid reminders have no count cap, only the once-per-UTC-day rule.
            shouldShow = !TimeUtils2.isSameDay(System.currentTimeMillis(), remindTime, "UTC");
        }

        return shouldShow;
    }

    /**
     * Makes the same decision for the LTE prompt with no weekly cap. The expired prompt shows once
     * until cleared, and otherwise the prompt shows at most once per UTC day.
     */
    public static boolean shouldShowLtePrompt(String devId, boolean expired) {

        if (TextUtils.isEmpty(devId)) {
            return false;
        }

        String json = HabitPrefs.getServicePromptInfo();
        List<ServicePromptInfo> list = GsonUtils.getGson().fromJson(json, new TypeToken<List<ServicePromptInfo>>() {}.getType());
        if (list == null) {
            return true;
        }

        ServicePromptInfo servicePromptInfo = null;
        for (ServicePromptInfo promptInfo : list) {
            if (devId.equals(promptInfo.getDevId())) {
                servicePromptInfo = promptInfo;
                break;
            }
        }

        if (servicePromptInfo == null || servicePromptInfo.getLTEPrompt() == null) {
            return true;
        }

        ServicePromptInfo.LTEPrompt ltePrompt = servicePromptInfo.getLTEPrompt();

        if (expired) {
            return ltePrompt.getExpiredShowTime() == 0L;
        }

        long remindTime = ltePrompt.getPastRemindTime();
        if (remindTime == 0L) {
            return true;
        }

        return !TimeUtils2.isSameDay(System.currentTimeMillis(), remindTime, "UTC");
    }
}
