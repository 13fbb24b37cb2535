/*
 * Wraps the ATSDK ad network as a lazily created singleton that initialises the SDK once per
 * process with the loaded app id and key. It returns a banner-style native ad, or for activity ads
 * a splash or an interstitial depending on the stored variant. Each of those getters first calls
 * hasNativeId or hasSplashId, which loads config before initAdSdk reads the credentials. The
 * splash, interstitial and banner getters return null.
 */
package com.dalvafen.modulelogin.platform;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.anythink.core.api.ATSDK;
import com.dalvafen.bussiness.ad.ActivityAdInstance;
import com.dalvafen.bussiness.ad.AdInstance;
import com.dalvafen.modulelogin.adplatform.nativead.BannerAdPlatform;
import com.dalvafen.modulelogin.splash.SplashThirdPartyAd;
import com.dalvafen.modulelogin.splash.TopOnInterstitialAd;

public class TopOnAdPlatform extends AbstractAdPlatform {

    private static TopOnAdPlatform instance;

    private int priority;
    /**
     * Static, so initialisation is tracked per process; null means not yet initialised, and the
     * code here only ever sets it to true.
     */
    private static Boolean sdkInitialized;

    /**
     * Keeps the priority from the first call; later calls return the existing instance and ignore
     * their argument, and getVersion reports that priority.
     */
    public static TopOnAdPlatform getInstance(int priority) {
        if (instance == null) {
            instance = new TopOnAdPlatform(priority);
        }
        return instance;
    }

    private TopOnAdPlatform(int priority) {
        this.priority = priority;
    }

    @Override
    public AdInstance getSplashAd(Context context) {
        return null;
    }

    private void initAdSdk(Context context) {
        if (sdkInitialized != null) {
            return;
        }
        // From Android P, processes cannot share a WebView data directory. Any process whose name
        // differs from the package name therefore gets its own suffix before the SDK can create
        // WebViews.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packageName = context.getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        ATSDK.init(context, getAppId2(), getAppKey2());
        String channel = getAdChannel(context);
        if (!TextUtils.isEmpty(channel)) {
            ATSDK.setChannel(channel);
        }
        // Set only after ATSDK.init returns, so an exception there leaves the flag null and the
        // next call tries again.
        sdkInitialized = true;
    }

    @Override
    public AdInstance getNativeAd(Context context) {
        if (hasNativeId()) {
            initAdSdk(context);
            return new BannerAdPlatform(context, this);
        }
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
        initAdSdk(application);
    }

    @Override
    public int getPlatformId() {
        return 7;
    }

    @Override
    public String getAppId() {
        return "TopOnForeign";
    }

    @Override
    public ActivityAdInstance getActivityAd(Context context) {
        // A missing splash id gives null, and so does any variant other than 0 or 1.
        if (hasSplashId()) {
            initAdSdk(context);
            // variant 0: splash ad, variant 1: interstitial ad
            if (getVariant() == 0) {
                return new SplashThirdPartyAd(context, this);
            } else if (getVariant() == 1) {
                return new TopOnInterstitialAd(context, this);
            }
        }
        return null;
    }

    @Override
    protected boolean isLocalConfigEnabled() {
        return true;
    }

    @Override
    protected int getAdvertType() {
        return 12;
    }

    @Override
    public int getVersion() {
        return priority;
    }
}
