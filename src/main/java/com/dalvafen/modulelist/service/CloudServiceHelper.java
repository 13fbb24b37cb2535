/*
 * Static helpers over a CloudService that return fixed results without reading their arguments.
 * Each boolean check returns false, getServiceCount returns 0, and the String and
 * ActivityDetailInfo getters return null. refreshCloud and reloadActivity return without calling
 * the callback.
 */
package com.dalvafen.modulelist.service;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.cloud.ActivityDetailInfo;

public final class CloudServiceHelper {
    public static boolean isAdvancedEnabled(CloudService cloudService, int flag) {
        return false;
    }

    public static boolean isTrialAvailable(CloudService cloudService, int flag) {
        return false;
    }

    public static boolean isCouponValid(CloudService cloudService, int flag) {
        return false;
    }

    public static boolean isPremiumLocked(CloudService cloudService, int flag) {
        return false;
    }

    public static int getServiceCount(CloudService cloudService) {
        return 0;
    }

    /**
     * This and the other String getters return null, so callers need a null check.
     */
    public static String getAccountId(CloudService cloudService) {
        return null;
    }

    public static String getServiceLabel(CloudService cloudService, int flag) {
        return null;
    }

    public static String getCloudEndpoint(CloudService cloudService) {
        return null;
    }

    public static String getCloudKey(CloudService cloudService) {
        return null;
    }

    public static void refreshCloud(CloudService cloudService, ResultCallback callback) {

    }

    public static ActivityDetailInfo getActivityInfo(CloudService cloudService) {
        return null;
    }

    public static void reloadActivity(CloudService cloudService, ResultCallback callback) {

    }
}
