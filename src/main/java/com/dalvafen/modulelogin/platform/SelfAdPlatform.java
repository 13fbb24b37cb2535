/*
 * Built-in platform that serves only a full-screen image activity ad; the splash, native,
 * interstitial and banner getters return null and initialize does nothing. Its configuration
 * always comes from local settings stored under the "JASelf" key. Advert type 0 applies only when
 * the ODM list is consulted.
 */
package com.dalvafen.modulelogin.platform;

import android.app.Application;
import android.content.Context;

import com.dalvafen.bussiness.ad.ActivityAdInstance;
import com.dalvafen.bussiness.ad.AdInstance;
import com.dalvafen.modulelogin.splash.SplashImageAd;

public class SelfAdPlatform extends AbstractAdPlatform {

    private static SelfAdPlatform instance;

    /**
     * Lazily creates the single instance on the first call; the private constructor prevents other
     * code from creating more.
     */
    public static SelfAdPlatform getInstance() {
        if (instance == null) {
            instance = new SelfAdPlatform();
        }
        return instance;
    }

    private SelfAdPlatform() {
    }

    @Override
    public AdInstance getSplashAd(Context context) {
        return null;
    }

    @Override
    public AdInstance getNativeAd(Context context) {
        return null;
    }

    @Override
    public AdInstance getInterstitialAd(Context context) {
        return null;
    }

    @Override
    public AdInstance getBannerAd(Context context) {
        return null;
    }

    @Override
    public void initialize(Application application) {

    }

    @Override
    public int getPlatformId() {
        return 1;
    }

    @Override
    public String getAppId() {
        // This key is what setPlacementConfig and loadConfig use to find this platform's stored
        // settings array.
        return "JASelf";
    }

    @Override
    public ActivityAdInstance getActivityAd(Context context) {
        return new SplashImageAd(context, this);
    }

    @Override
    protected boolean isLocalConfigEnabled() {
        return true;
    }

    @Override
    protected int getAdvertType() {
        return 0;
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
