/*
 * Static front for obtaining ads that holds one AdProvider and forwards each request for a banner,
 * interstitial, splash, native, reward or activity ad to it. Every getter returns null until
 * setPlatform has stored a provider.
 */
package com.dalvafen.bussiness.ad;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravora.commonutils.utils.DensityUtils;

public class AdManager {

    private static AdProvider platform;

    public static void setPlatform(AdProvider platform) {
        // Only the first non-null provider sticks; later calls are ignored, so the provider cannot
        // be replaced or cleared.
        if (AdManager.platform == null) {
            AdManager.platform = platform;
        }
    }

    public static AdInstance getBannerAd(Context context) {
        return platform != null ? platform.getBannerAd(context) : null;
    }

    public static AdInstance getInterstitialAd(Context context) {
        return platform != null ? platform.getInterstitialAd(context) : null;
    }

    public static AdInstance getSplashAd(Context context) {
        // Splash requests go through getAdWithFlag with the flag set to false.
        return getAdWithFlag(context, false);
    }

    public static AdInstance getAdWithFlag(Context context, boolean islandscape) {
        return platform != null ? platform.getAdWithFlag(context, islandscape) : null;
    }

    public static int getAdWidth(@NonNull Context context) {
        // Display width minus 12dp on each side; if dp2px turns 12dp into 24 pixels, a
        // 1080-pixel-wide display gives 1080 - 48 = 1032.
        return DensityUtils.getDisplayMetrics(context).widthPixels - DensityUtils.dp2px(context, 12.0F) * 2;
    }

    public static AdInstance getNativeAd(Context context) {
        return platform != null ? platform.getNativeAd(context) : null;
    }

    public static AdInstance getRewardAd(Context context) {
        return platform != null ? platform.getRewardAd(context) : null;
    }

    public static ActivityAdInstance getActivityAd(Context context) {
        return platform != null ? platform.getActivityAd(context) : null;
    }
}
