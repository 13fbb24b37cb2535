/*
 * Runs a splash ad through the ATSplashAd SDK and maps the SDK callbacks onto the base class's
 * stage methods. create() adds a layout, sizes its container to the screen orientation and builds
 * the extras passed to the SDK. load() builds the SDK object once, then either reuses a ready ad
 * that meets the ecpm floor, waits on a load already in progress, or starts a network load. The
 * callbacks copy network, ecpm and segment details into the rolling logger before each stage
 * uploads it. show() renders into the container, so create() and load() must run first.
 */
package com.dalvafen.modulelogin.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashExListener;
import com.dalvafen.bussiness.ad.IADPlatform;
import com.dalvafen.modulelogin.R;

import java.util.HashMap;
import java.util.Map;

public class SplashThirdPartyAd extends AbstractSplashAd {

    /**
     * Built on the first load() and reused afterwards; show() reads it without a check.
     */
    private ATSplashAd splashAd;
    /**
     * Built in create and handed to the SDK when splashAd is first built, so create must come
     * before load.
     */
    private Map<String, Object> extraInfo;

    public SplashThirdPartyAd(Context context, IADPlatform ad) {
        super(context, ad);
    }

    @Override
    public void create(Context context, Bundle bundle) {
        super.create(context, bundle);
        View baseView = LayoutInflater.from(context).inflate(R.layout.login_h, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((Activity) context).addContentView(baseView, params);
        // Setting container makes onAdImpression turn it white.
        container = baseView.findViewById(R.id.e);
        adjustOrientation(context);
    }

    /**
     * Landscape gets 90% of the width and the full height; portrait and any other orientation get
     * the full width and 85% of the height. For example, a 1080x2400 portrait screen gives
     * 1080x2040, and the casts truncate.
     */
    private void adjustOrientation(Context context) {
        ViewGroup.LayoutParams params = this.container.getLayoutParams();
        Activity ac = ((Activity)context);
        if (ac.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            params.width = (int) (ac.getResources().getDisplayMetrics().widthPixels * .9);
            params.height = ac.getResources().getDisplayMetrics().heightPixels;
        } else if (ac.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            params.width = ac.getResources().getDisplayMetrics().widthPixels;
            params.height = (int) (ac.getResources().getDisplayMetrics().heightPixels * .85);
        } else {
            ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            params.width = ac.getResources().getDisplayMetrics().widthPixels;
            params.height = (int) (ac.getResources().getDisplayMetrics().heightPixels * .85);
        }
        this.extraInfo = new HashMap<String, Object>();
        extraInfo.put("key_width", params.width);
        extraInfo.put("key_height", params.height);
        extraInfo.put("ad_click_confirm_status", true);
    }

    @Override
    public void load() {
        super.load();
        // Only the first load builds the SDK object and listener; later calls reuse both.
        if (splashAd == null) {
            splashAd = new ATSplashAd(getContext(), this.platform.getAppKey(), new ATSplashExListener() {
                @Override
                public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {

                }

                @Override
                public void onAdClick(ATAdInfo entity) {
                    // Copied before onAdClicked, which uploads the rolling logger and then
                    // replaces it.
                    SplashThirdPartyAd.this.logger.setSrc(entity.getNetworkFirmId());
                    SplashThirdPartyAd.this.logger.setEcpm(entity.getEcpm());
                    SplashThirdPartyAd.this.logger.setSegmentId(String.valueOf(entity.getSegmentId()));
                    SplashThirdPartyAd.this.onAdClicked(true, null);
                }

                @Override
                public void onAdDismiss(ATAdInfo entity, ATSplashAdExtraInfo splashAdExtraInfo) {
                    // Goes through handleResume, so a dismiss while the activity is paused takes
                    // effect on the next resume.
                    SplashThirdPartyAd.this.handleResume();
                }

                @Override
                public void onAdLoadTimeout() {
                    // Like onNoAdError, this goes through onAdFailed, which drops the report if
                    // the base timeout already fired.
                    SplashThirdPartyAd.this.onAdFailed(true, "onAdLoadTimeout");
                }

                @Override
                public void onNoAdError(AdError adError) {
                    SplashThirdPartyAd.this.onAdFailed(true, adError.getFullErrorInfo());
                }

                @Override
                public void onAdLoaded(boolean isTimeout) {
                    ATAdStatusInfo atAdStatusInfo = splashAd.checkAdStatus();
                    // If the status or the top ad info is null, no stage method is called here.
                    if (atAdStatusInfo != null) {
                        ATAdInfo atAdInfo = atAdStatusInfo.getATTopAdInfo();
                        if (atAdInfo != null) {
                            // Compares the top ad's ecpm with the server floor; for example, with
                            // a floor of 50, an ecpm of 49.9 is reported as a failure.
                            if (atAdInfo.getEcpm() >= getEcpmFloor()) {
                                SplashThirdPartyAd.this.logger.setHeaderBidding(atAdInfo.isHeaderBiddingAdsource());
                                SplashThirdPartyAd.this.logger.setSrc(atAdInfo.getNetworkFirmId());
                                SplashThirdPartyAd.this.logger.setEcpm(atAdInfo.getEcpm());
                                SplashThirdPartyAd.this.logger.setSegmentId(String.valueOf(atAdInfo.getSegmentId()));
                                SplashThirdPartyAd.this.onAdShown(true, isTimeout);
                            } else {
                                SplashThirdPartyAd.this.onAdFailed(true, "低于服务器设定ecpm底价");
                            }
                        }
                    }
                }

                @Override
                public void onDownloadConfirm(Context context, ATAdInfo entity, ATNetworkConfirmInfo atNetworkConfirmInfo) {
                }

                @Override
                public void onAdShow(ATAdInfo entity) {
                    ATSplashAd.entryAdScenario(SplashThirdPartyAd.this.platform.getAppKey(), entity.getScenarioId());
                    // Replaces the area of 0 that recreateLogger set.
                    SplashThirdPartyAd.this.logger.setArea(SplashThirdPartyAd.this.getType());
                    SplashThirdPartyAd.this.logger.setSrc(entity.getNetworkFirmId());
                    SplashThirdPartyAd.this.logger.setEcpm(entity.getEcpm());
                    SplashThirdPartyAd.this.logger.setSegmentId(String.valueOf(entity.getSegmentId()));
                    SplashThirdPartyAd.this.onAdImpression(true);
                }
            },10000,  this.platform.getPlaceId());
            splashAd.setLocalExtra(extraInfo);
        }

        ATAdStatusInfo atAdStatusInfo = this.splashAd.checkAdStatus();

        if(atAdStatusInfo != null){
            if (atAdStatusInfo.isReady()) {
                ATAdInfo atTopAdInfo = atAdStatusInfo.getATTopAdInfo();
                // A cached ad that is ready and meets the floor is announced straight to the
                // listener. markNetworkRequest and the stage methods are skipped, so isCache stays
                // true.
                if(atTopAdInfo != null && atTopAdInfo.getEcpm() >= getEcpmFloor()){
                    if(listener != null){
                        listener.onAdShown();
                    }
                    return;
                }
            }
            // A load already in flight is left to finish; its callbacks report the result, and the
            // base timeout is still armed.
            if(atAdStatusInfo.isLoading()){
                return;
            }

        }
        // Reached when the status is null, the ad is not ready and not loading, or the ready ad is
        // below the floor.
        markNetworkRequest();
        splashAd.loadAd();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void show() {
        if(getContext() instanceof Activity) {
            splashAd.show((Activity) getContext(), container);
        }else {
            // A context that is not an Activity cannot host the ad, so the attempt is reported as
            // failed; onAdFailed drops this if the attempt already finished.
            onAdFailed(true, "Context is not instanceof Activity");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
