/*
 * Interface for an ad platform: it reports its name, initializes with the Application, exposes app
 * id, key, version, platform id and placement id, and creates native, interstitial, splash, banner
 * and activity ads for a Context.
 */
package com.dalvafen.bussiness.ad;

import android.app.Application;
import android.content.Context;

/**
 * 广告平台接口
 */
public interface IADPlatform {

    String getPlatformName();

    void initialize(Application application);

    /**
     * 应用Id
     */
    String getAppId();

    /**
     * 应用Key
     */
    String getAppKey();

    /**
     * 版本
     */
    int getVersion();

    int getPlatformId();

    /**
     * 获取广告位id
     */
    String getPlaceId();

    AdInstance getNativeAd(Context context);

    AdInstance getInterstitialAd(Context context);

    AdInstance getSplashAd(Context context);

    AdInstance getBannerAd(Context context);

    ActivityAdInstance getActivityAd(Context context);

    /**
     * Integer codes run 0 to 4 from SPLASH through REWARD, then jump to 6 for INTERACT; getAdType
     * returns the stored code, so REWARD gives 4.
     */
    enum AdType {
        SPLASH(0),
        INTERSTITIAL(1),
        BANNER(2),
        NATIVE(3),
        REWARD(4),
        INTERACT(6);

        int adType;

        AdType(int adType) {
            this.adType = adType;
        }

        public int getAdType() {
            return adType;
        }
    }
}
