/*
 * Acts as the AdProvider that maps each ad slot to an AdPlatformRouter getter, using a platform
 * number from AdConfigManager. It also observes activity lifecycles and shows a splash ad when the
 * app returns to the foreground: onActivityStopped marks a splash as pending when no activity is
 * started, and the next onActivityStarted clears the mark and calls showHotSplash. Listed
 * activities, matched by simple class name, are counted from create to destroy and block the
 * splash while any is alive. The splash instance is kept in a field so resume and pause can be
 * forwarded to it.
 */
package com.dalvafen.modulelogin.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvafen.bussiness.ad.ActivityAdInstance;
import com.dalvafen.bussiness.ad.AdInstance;
import com.dalvafen.bussiness.ad.AdListenerAdapter;
import com.dalvafen.bussiness.ad.AdManager;
import com.dalvafen.bussiness.ad.AdProvider;
import com.dalvafen.modulelogin.ad.policy.AdPlatformRouter;
import com.bravora.commonutils.prefs.UserPreferences;

import java.util.Arrays;
import java.util.List;

public class HotSplashManager implements AdProvider, Application.ActivityLifecycleCallbacks {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile HotSplashManager instance = null;

    private Application application;
    private AdInstance splashAd;

    private List<String> skipActivityNames;

    private int startedActivityCount = 0; // 当前可见的Activity数量
    private boolean pendingHotSplash = false; // 是否需要尝试显示热启动开屏
    private boolean activityInSkipList;
    private int skipActivityCount = 0;

    private final AdConfigManager adConfig = new AdConfigManager();
    private boolean adShowing;

    public HotSplashManager(Application application) {
        this.application = application;
        skipActivityNames = Arrays.asList("AddDeviceTypeActivity",
                "AddDeviceTypeActivityV2",
                "AddDeviceTypeFengKangActivity",
                "SmartScanActivity",
                "CodeScanActivity",
                "CodeScanV5Activity",
                "AboutSmartLinkActivity");
    }

    /**
     * Only the first call's application is kept; later calls return the existing instance and
     * ignore the argument.
     */
    public static HotSplashManager getInstance(@NonNull Application application) {
        if (instance == null) {
            synchronized (HotSplashManager.class) {
                if (instance == null) {
                    instance = new HotSplashManager(application);
                }
            }
        }
        return instance;
    }

    @Override
    public AdInstance getRewardAd(Context context) {
        // The cloud-reward slot is served through the router's getSplashAd.
        return AdPlatformRouter.getSplashAd(context, adConfig.getCloudRewardPlatform());
    }

    @Override
    public AdInstance getInterstitialAd(Context context) {
        // Reaches the platform's getInterstitialAd through the router, gated by
        // InterstitialAdPolicy.
        return AdPlatformRouter.getBannerAd(context, adConfig.getInterstitialPlatform());
    }

    @Override
    public AdInstance getBannerAd(Context context) {
        // With checkAvailable false, the router does not consult the platform's direct-show flag.
        return AdPlatformRouter.getNativeAd(context, adConfig.getNativeAlarmPlatform(), false);
    }

    @Override
    public ActivityAdInstance getActivityAd(Context context) {
        return AdPlatformRouter.getAdManager(context, adConfig.getSplashPlatform());
    }

    @Override
    public AdInstance getNativeAd(Context context) {
        return AdPlatformRouter.getPreloadAd(context, adConfig.getPreInteractPlatform());
    }

    @Override
    public AdInstance getAdWithFlag(Context context, boolean flag) {
        // When flag is true, the router also requires the platform's isDirectShowEnabled.
        return AdPlatformRouter.getPopupAd(context, adConfig.getNativePlatform(), flag);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Counts live listed activities; the flag stays set while any of them is still alive.
        if (skipActivityNames != null && skipActivityNames.contains(activity.getClass().getSimpleName())) {
            skipActivityCount++;
            activityInSkipList = true;
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Moving between activities inside the app starts the new one before the old one stops, so
        // the count goes 1, 2, 1 and never reaches zero; only a return from the background finds
        // the pending mark set.
        startedActivityCount++;
        if (pendingHotSplash) {
            pendingHotSplash = false;
            showHotSplash(activity);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (splashAd != null) {
            splashAd.onResume();
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (splashAd != null) {
            splashAd.onPause();
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        startedActivityCount--;
        if (startedActivityCount == 0) {
            // Reaches zero only when the last started activity stops, as when the app goes to the
            // background.
            pendingHotSplash = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) { }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (skipActivityNames != null && skipActivityNames.contains(activity.getClass().getSimpleName())) {
            skipActivityCount--;
            // With two listed activities alive the count is 2; destroying one leaves 1, and the
            // flag stays true.
            activityInSkipList = skipActivityCount > 0;
        }
    }


    private void showHotSplash(Activity activity) {
        // These guards return before any ad is fetched: a splash already showing, SplashActivity
        // itself, a live listed activity, or an empty access token.
        if (adShowing) {
            return;
        }
        if (TextUtils.equals("SplashActivity", activity.getClass().getSimpleName())) {
            return;
        }
        if (activityInSkipList) {
            return;
        }
        String token = UserPreferences.getInstance().getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Replaces the field, so resume and pause are forwarded to the newest instance.
        splashAd = AdManager.getActivityAd(activity);
        if (splashAd == null) {
            return;
        }
        if (splashAd != null) {
            // init, create with the hot_splash extra, and setListener all come before load, so the
            // listener is in place for load's callbacks.
            splashAd.init(application);
            Bundle bundle = new Bundle();
            bundle.putBoolean("hot_splash", true);
            splashAd.create(activity, bundle);
            splashAd.setListener(new AdListenerAdapter() {
                @Override
                public void onAdLoaded(boolean ready, String error) {
                    // Any onAdLoaded call, whatever ready says, clears adShowing and destroys the
                    // splash.
                    adShowing = false;
                    splashAd.destroy();
                }

                @Override
                public void onAdResult(boolean needToLoad, Object... args) {
                    adShowing = true;
                }

                @Override
                public void onAdShown() {
                    // Shows only in portrait, only when getPlatformId is false, and only if the
                    // activity that triggered the splash is not finishing.
                    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        return;
                    }

                    if (splashAd.getPlatformId()) {
                        return;
                    }

                    if (activity.isFinishing()) {
                        return;
                    }
                    splashAd.show();
                }

                @Override
                public void onAdDismissed() {
                    adShowing = false;
                    splashAd.destroy();
                }
            });
            splashAd.load();
        }
    }

}
