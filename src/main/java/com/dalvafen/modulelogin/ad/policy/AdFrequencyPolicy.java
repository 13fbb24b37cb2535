/*
 * Decides whether the native alarm slot is skipped. It skips when the NATIVE_ALARM pay-cloud
 * setting is 0 and cloud storage is available, or, for platforms other than 3, within
 * intervalMillis (one hour) of the last dismiss.
 */
package com.dalvafen.modulelogin.ad.policy;

import com.dalvafen.bussiness.ad.ADTYPE;
import com.bravora.commonutils.prefs.AdSettings;
import com.bravora.commonutils.prefs.HabitPrefs;

public class AdFrequencyPolicy {

    private static int intervalMillis = 60 * 60 * 1000;

    public static boolean shouldSkipAd(int platform) {
        if (AdSettings.getSettings().getPayCloudGetAd(ADTYPE.NATIVE_ALARM.getName()) == 0
                && HabitPrefs.isAvailableCloudStorage()) {
            return true;
        }
        if (platform == 3) return false;

        long shutTime = AdSettings.getSettings().getShutTime(ADTYPE.NATIVE_ALARM.getName());
        // A shutTime of 0 never skips; a dismiss 30 minutes ago gives 1,800,000 < 3,600,000, so
        // the ad is skipped.
        return System.currentTimeMillis() - shutTime < intervalMillis && shutTime > 0;
    }

    public static class NativeAdStyle {

        public static final Integer DEFAULT_STYLE = 0;

    }
}
