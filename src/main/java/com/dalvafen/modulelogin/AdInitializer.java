package com.dalvafen.modulelogin;

import android.app.Application;

import com.dalvafen.bussiness.ad.AdManager;
import com.dalvafen.modulelogin.ad.HotSplashManager;

/**
 * Starts the ads at app start: installs {@link HotSplashManager} as the app's ad provider (it
 * fetches the ad configuration as it is made) and lets it watch the activities for the splash
 * shown on return from the background. Until the user has accepted the privacy policy
 * ({@code privacyAccepted} false on a first install) nothing is fetched and no ad is served.
 */
public final class AdInitializer {

    private AdInitializer() {
    }

    public static void initAds(Application application, boolean privacyAccepted) {
        if (!privacyAccepted) {
            return;
        }
        HotSplashManager manager = HotSplashManager.getInstance(application);
        AdManager.setPlatform(manager);
        application.registerActivityLifecycleCallbacks(manager);
    }
}
