/*
 * Runs an ATSDK interstitial inside the AbstractSplashAd flow. load creates one ATInterstitial and
 * its listener on first use, then either reuses a ready cached ad or requests a new one. SDK
 * callbacks fill the shared logger and report shown, failed, clicked and impression events back to
 * the base class, with each loaded ad gated by its eCPM against getEcpmFloor(). show relies on
 * load having created interstitialAd and needs an Activity context.
 */
package com.dalvafen.modulelogin.splash;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.dalvafen.bussiness.ad.IADPlatform;
import com.dalvafen.modulelogin.R;

public class TopOnInterstitialAd extends AbstractSplashAd {

    /**
     * Created once in load and reused, so later load calls only query or refresh the same object.
     */
    private ATInterstitial interstitialAd;

    public TopOnInterstitialAd(Context context, IADPlatform platform) {
        super(context, platform);
    }

    @Override
    protected int getAdType() {
        return IADPlatform.AdType.INTERSTITIAL.getAdType();
    }

    @Override
    public void load() {
        super.load();
        if (interstitialAd == null) {
            // When the platform is TopOnAdPlatform, getAppKey returns its stored splash id, which
            // serves here as the placement id.
            interstitialAd = new ATInterstitial(getContext(), platform.getAppKey());
            interstitialAd.setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    // If the SDK reports no status or no top ad, the callback returns without
                    // reporting either success or failure.
                    ATAdStatusInfo info = interstitialAd.checkAdStatus();
                    if (info == null) {
                        return;
                    }
                    ATAdInfo atTopAdInfo = info.getATTopAdInfo();
                    if (atTopAdInfo == null) {
                        return;
                    }
                    logger.setHeaderBidding(atTopAdInfo.isHeaderBiddingAdsource());
                    logger.setSrc(atTopAdInfo.getNetworkFirmId());
                    logger.setEcpm(atTopAdInfo.getEcpm());
                    logger.setSegmentId(String.valueOf(atTopAdInfo.getSegmentId()));

                    // For example, with a floor of 2.0, an ad at 2.5 reports shown and one at 1.8
                    // reports failure.
                    if (atTopAdInfo.getEcpm() >= getEcpmFloor()) {
                        onAdShown(true, adFinished);
                    } else {
                        // 低于服务器设定ecpm底价不予展示
                        onAdFailed(true, "低于服务器设定ecpm底价");
                    }
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    onAdFailed(true, adError.getFullErrorInfo());
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                    // Click and show callbacks take source, eCPM and segment from the callback's
                    // own ad info rather than from the top ad logged at load time.
                    logger.setSrc(atAdInfo.getNetworkFirmId());
                    logger.setEcpm(atAdInfo.getEcpm());
                    logger.setSegmentId(String.valueOf(atAdInfo.getSegmentId()));
                    onAdClicked(true, null);
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                    // Records entry into the ad scenario for this placement, using the scenario id
                    // of the ad actually displayed.
                    ATInterstitial.entryAdScenario(platform.getAppKey(), atAdInfo.getScenarioId());
                    logger.setAdType(getType());
                    logger.setSrc(atAdInfo.getNetworkFirmId());
                    logger.setEcpm(atAdInfo.getEcpm());
                    logger.setSegmentId(String.valueOf(atAdInfo.getSegmentId()));
                    onAdImpression(true);
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                    handleResume();
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

                }

                // Video playback errors go through the same onAdFailed path as load failures, with
                // the SDK's full error text.
                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    onAdFailed(true, adError.getFullErrorInfo());
                }
            });
        }
        // A cached ad that is ready and meets the floor is reported to listener at once, with no
        // new request. If a request is already in flight, its callback will report the result. In
        // every other case a fresh load starts, including a ready ad below the floor (say 1.5
        // against 2.0).
        ATAdStatusInfo info = interstitialAd.checkAdStatus();
        if (info != null) {
            if (info.isReady()) {
                ATAdInfo atTopAdInfo = info.getATTopAdInfo();
                if (atTopAdInfo != null) {
                    if (atTopAdInfo.getEcpm() >= getEcpmFloor()) {
                        if (listener != null) {
                            listener.onAdShown();
                        }
                        return;
                    }
                }
            }
            if (info.isLoading()) {
                return;
            }
        }
        markNetworkRequest();
        interstitialAd.load();
    }

    @Override
    public void show() {
        Context context = getContext();
        // The SDK needs an Activity to display the ad; any other context reports failure instead
        // of showing.
        if (context instanceof Activity) {
            interstitialAd.show((Activity) context);
            // After the interstitial starts, a full-screen image from R.mipmap.a is added on top
            // of the activity's existing content.
            ImageView selfAd = new ImageView(getContext());
            selfAd.setImageResource(R.mipmap.a);
            selfAd.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ((Activity) getContext()).addContentView(selfAd, layoutParams);
        } else {
            onAdFailed(true, "context not is activity");
        }

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onStop() {
    }
}
