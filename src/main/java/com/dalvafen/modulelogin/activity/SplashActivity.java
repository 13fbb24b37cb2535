/*
 * Takes an ad from AdManager and, when there is one, sets it up, loads it and starts a
 * SPLASH_DELAY timeout. Whichever comes first, an ad callback or the timeout, calls goNext, and
 * the leaving flag lets only that first call navigate. The adShown and leaving flags are shared by
 * the listener, the timeout and goNext. With no ad the page moves on at once.
 */
package com.dalvafen.modulelogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.cloud.ApiManager;
import com.bravora.commonutils.prefs.UserPreferences;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.ad.ActivityAdInstance;
import com.dalvafen.bussiness.ad.AdListenerAdapter;
import com.dalvafen.bussiness.ad.AdManager;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.base.activity.BaseActivity;
import com.dalvafen.modulelogin.business.helper.LoginNavigator;

/**
 * The launcher: shows the splash screen and the splash ad that {@link AdManager} serves, then goes
 * on to the home screen when someone is logged in (or the app is in experience mode), else to the
 * login page.
 */
public class SplashActivity extends BaseActivity {

    /** How long a splash ad stays up, and how long the splash waits for one to load, in ms. */
    public static final long SPLASH_DELAY = 5000L;

    /**
     * Null when AdManager offered no ad; onActivityResult and onDestroy check for that before
     * using it.
     */
    private ActivityAdInstance splashAd;
    /**
     * Set by the first onAdShown; from then on the timeout no longer leaves the page.
     */
    private boolean adShown;
    private boolean leaving;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashAd = AdManager.getActivityAd(this);
        if (splashAd == null) {
            goNext();
            return;
        }
        splashAd.init(getApplication());
        splashAd.create(this, new Bundle());
        splashAd.setListener(new AdListenerAdapter() {
            @Override
            public void onAdShown() {
                if (!isFinishing() && !adShown) {
                    adShown = true;
                    splashAd.show();
                }
            }

            @Override
            public void onAdLoaded(boolean ready, String error) {
                goNext();
            }

            @Override
            public void onAdError(String errorCode, String errorMsg) {
                goNext();
            }

            @Override
            public void onAdDismissed() {
                goNext();
            }
        });
        splashAd.load();
        // If no ad has been shown within SPLASH_DELAY (5000 ms) the page leaves anyway, so a slow
        // or silent ad source cannot keep the user on the splash.
        mainHandler.postDelayed(() -> {
            if (!adShown) {
                goNext();
            }
        }, SPLASH_DELAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (splashAd != null) {
            splashAd.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void goNext() {
        // Loaded, error, dismissed and the timeout can all arrive; only the first call navigates
        // and finishes.
        if (leaving) {
            return;
        }
        leaving = true;
        // Drops the pending timeout so that it cannot run after the page has left.
        mainHandler.removeCallbacksAndMessages(null);
        // A stored access token, or local mode on ApiManager, counts as logged in; otherwise the
        // login page opens and is told this class sent it.
        if (!TextUtils.isEmpty(UserPreferences.getInstance().getAccessToken()) || ApiManager.peekInstance().isLocalMode()) {
            LoginNavigator.navigateToMain(this);
        } else {
            Router.build(LoginNavigator.LOGIN_ROUTE)
                    .with("from_register_class_key", SplashActivity.class.getName())
                    .go(this);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        if (splashAd != null) {
            splashAd.destroy();
        }
        super.onDestroy();
    }
}
