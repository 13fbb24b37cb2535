/*
 * Maps a platform number to an adapter singleton, and each getter hands out one kind of ad
 * instance after first asking a policy or guard whether to skip. That check runs only for non-zero
 * platforms, so platform 0 bypasses every policy. AdRequestBuilder collects up to five placement
 * configs, one per platform, and init pushes each into its adapter; setPlatform writes the
 * slot-to-platform choice straight to AdSettings. getAdManager is the only getter that keeps
 * state.
 */
package com.dalvafen.modulelogin.ad.policy;

import android.content.Context;

import com.dalvafen.bussiness.ad.ADTYPE;
import com.dalvafen.bussiness.ad.ActivityAdInstance;
import com.dalvafen.bussiness.ad.AdInstance;
import com.dalvafen.bussiness.ad.IADPlatform;
import com.dalvafen.modulelogin.platform.AbstractAdPlatform;
import com.dalvafen.modulelogin.platform.AdPlatformHolder;
import com.dalvafen.modulelogin.platform.FallbackAdPlatform;
import com.dalvafen.modulelogin.platform.SelfAdPlatform;
import com.dalvafen.modulelogin.platform.TopOnAdPlatform;
import com.bravora.commonutils.prefs.AdSettings;

import java.util.Map;

/**
 * 广告平台路由器：统一管理广告调度逻辑
 */
public class AdPlatformRouter {
    /**
     * getAdManager returns this for every later call, whatever the context or platform, until
     * SplashAdGuard says skip.
     */
    private static ActivityAdInstance cachedAdManager;


    /**
     * 获取广告平台实例
     */
    private static AbstractAdPlatform getPlatform(int adPlatform) {
        AbstractAdPlatform platformAdapter;
        // 9 to 12 go to AdPlatformHolder and 5 to 8 go to TopOnAdPlatform, each getInstance
        // receiving the number; 0 and 3 have fixed adapters. Any other value, such as 1, 4 or 13,
        // gives null, which every caller turns into a null ad.
        if (adPlatform >= 9 && adPlatform <= 12) {
            platformAdapter = AdPlatformHolder.getInstance(adPlatform);
        } else if (adPlatform >= 5 && adPlatform <= 8) {
            platformAdapter = TopOnAdPlatform.getInstance(adPlatform);
        } else if (adPlatform == 0){
            platformAdapter = SelfAdPlatform.getInstance();
        }else if(adPlatform == 3){
            platformAdapter = FallbackAdPlatform.getInstance();
        }else {
            platformAdapter = null;
        }
        return platformAdapter;
    }

    /**
     * 创建广告请求初始化构建器
     */
    public static AdRequestBuilder newRequestBuilder() {
        return new AdRequestBuilder();
    }

    public static AdInstance getNativeAd(Context context, int platform, boolean checkAvailable) {
        // Platform 3 is exempt from the dismiss-time wait in AdFrequencyPolicy but still meets its
        // cloud-storage check.
        if (platform != 0 && AdFrequencyPolicy.shouldSkipAd(platform)) {
            return null;
        }
        AbstractAdPlatform platformAdapter = getPlatform(platform);
        if (platformAdapter != null) {
            if (!checkAvailable) {
                // Served by the platform's getBannerAd, gated by AdFrequencyPolicy.
                return platformAdapter.getBannerAd(context);
            }
            // With checkAvailable true, an ad is returned only if the adapter allows direct show.
            if (platformAdapter.isDirectShowEnabled()) {
                return platformAdapter.getBannerAd(context);
            }
        }
        return null;
    }

    /**
     * Router getters map to platform methods as follows: getSplashAd to getSplashAd, getBannerAd
     * to getInterstitialAd, getPopupAd to getNativeAd, getPreloadAd to createFallbackAd.
     */
    public static AdInstance getSplashAd(Context context, int platform) {
        // Since isAdDisabled returns false, only an unknown platform makes this return null.
        if (platform != 0 && AdBasePolicy.isAdDisabled()) {
            return null;
        }
        IADPlatform adPlatform = getPlatform(platform);
        if (adPlatform != null) {
            return adPlatform.getSplashAd(context);
        }
        return null;
    }

    public static AdInstance getBannerAd(Context context, int platform) {
        if (platform != 0 && InterstitialAdPolicy.shouldSkipInterstitial()) {
            return null;
        }
        IADPlatform adPlatform = getPlatform(platform);
        if (adPlatform != null) {
            return adPlatform.getInterstitialAd(context);
        }
        return null;
    }

    public static AdInstance getPopupAd(Context context, int platform, boolean checkAvailable) {
        // Follows the same checkAvailable rule as getNativeAd but asks NativeAdGuard and returns
        // the platform's getNativeAd.
        if (platform != 0 && NativeAdGuard.shouldSkip(platform)) {
            return null;
        }
        AbstractAdPlatform platformAdapter = getPlatform(platform);
        if (platformAdapter != null) {
            if (!checkAvailable) {
                return platformAdapter.getNativeAd(context);
            }
            if (platformAdapter.isDirectShowEnabled()) {
                return platformAdapter.getNativeAd(context);
            }
        }
        return null;
    }

    public static AdInstance getPreloadAd(Context context, int platform) {
        if (platform != 0 && PreInteractAdPolicy.shouldSkipPreInteract()) {
            return null;
        }
        AbstractAdPlatform platformAdapter = getPlatform(platform);
        if (platformAdapter != null) {
            return platformAdapter.createFallbackAd(context);
        }
        return null;
    }

    public static synchronized ActivityAdInstance getAdManager(Context context, int platform) {
        if (platform != 0 && SplashAdGuard.shouldSkip(platform)) {
            // A skip also empties the cache, so the next allowed call builds a fresh instance from
            // the adapter.
            cachedAdManager = null;
            return null;
        }
        ActivityAdInstance adManager = cachedAdManager;
        if (adManager != null) {
            return adManager;
        }
        // For an unknown platform nothing is cached and null is returned, so the next call tries
        // again.
        IADPlatform adPlatform = getPlatform(platform);
        if (adPlatform != null) {
            cachedAdManager = adPlatform.getActivityAd(context);
        }
        return cachedAdManager;
    }

    /**
     * Holds one platform's placement values; platform stays -1 only until addPlatform fills it.
     */
    private static class PlatformConfig {
        String appId;
        String appKey;
        String splashId;
        String nativeId;
        String interstitialId;
        Map<String, String> extras;
        String splashSource;
        String rewardId;
        private String devInteractIcon;
        private String devInteractUrl;
        private String preInteractIcon;
        private String preInteractUrl;
        private String directAdId;
        private String variant;
        int platform = -1;
    }

    public static class AdRequestBuilder {
        /**
         * Filled from index 0 with no gaps, which lets init stop at the first null slot.
         */
        private final PlatformConfig[] configs = new PlatformConfig[5];

        public void init() {
            for (PlatformConfig config : configs) {
                if (config == null) {
                    break;
                }
                AbstractAdPlatform platformAdapter = AdPlatformRouter.getPlatform(config.platform);
                if (platformAdapter != null) {
                    // Passes all fourteen values by position, so their order must match
                    // setPlacementConfig's parameters; configs whose platform has no adapter are
                    // passed over.
                    platformAdapter.setPlacementConfig(config.appId, config.appKey, config.splashId, config.nativeId, config.interstitialId,
                            config.extras, config.splashSource, config.rewardId, config.devInteractIcon, config.devInteractUrl,
                            config.preInteractIcon, config.preInteractUrl, config.directAdId, config.variant);
                }
            }
        }

        public AdRequestBuilder setPlatform(int platform, ADTYPE adtype) {
            // Takes effect at once and does not depend on init or addPlatform.
            AdSettings.getSettings().setPlatform(adtype.getName(), platform);
            return this;
        }

        public AdRequestBuilder addPlatform(int platform, String appId, String appKey, String splashId, String nativeId,
                String interstitialId, Map<String, String> extras, String splashSource, String rewardId, String devInteractIcon,
                String devInteractUrl, String preInteractIcon, String preInteractUrl, String directAdId, String variant) {
            // The first empty slot takes the new config, and an earlier slot with the same
            // platform ends the scan. Adding 5, 9, 5 stores two configs, the third call returning
            // at index 0. A sixth distinct platform after five finds no slot and is dropped.
            for (int index = 0; index < configs.length; index++) {
                PlatformConfig config = configs[index];
                if (config == null) {
                    PlatformConfig newConfig = new PlatformConfig();
                    newConfig.platform = platform;
                    newConfig.appId = appId;
                    newConfig.appKey = appKey;
                    newConfig.splashId = splashId;
                    newConfig.nativeId = nativeId;
                    newConfig.interstitialId = interstitialId;
                    newConfig.extras = extras;
                    newConfig.splashSource = splashSource;
                    newConfig.rewardId = rewardId;
                    newConfig.devInteractIcon = devInteractIcon;
                    newConfig.devInteractUrl = devInteractUrl;
                    newConfig.preInteractIcon = preInteractIcon;
                    newConfig.preInteractUrl = preInteractUrl;
                    newConfig.directAdId = directAdId;
                    newConfig.variant = variant;
                    configs[index] = newConfig;
                    return this;
                }
                // a platform is only registered once
                if (config.platform == platform) {
                    return this;
                }
            }
            return this;
        }

        /**
         * Private, so builders come only from newRequestBuilder.
         */
        private AdRequestBuilder() {
        }
    }

}
