/*
 * Static helpers for reporting an ad's data and checking whether it is valid or loading; both
 * checks always return false.
 */
package com.dalvafen.bussiness.ad;

import java.util.Map;

public final class AdUtils {

    /**
     * 数据上报
     */
    public static void reportAdEvent(AdInstance instance, Map reportDirs) {

    }

    /**
     * 广告是否有效
     */
    public static boolean isAdValid(AdInstance instance) {
        return false;
    }

    /**
     * 广告是否正在加载
     */
    public static boolean isAdLoading(AdInstance instance) {
        return false;
    }
}
