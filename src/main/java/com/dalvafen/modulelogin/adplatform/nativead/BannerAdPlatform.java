/*
 * Wraps an ATBannerView as a native-ad instance. load builds the view once, sizes it from
 * AdManager's width at a 6.4:1 ratio, and adds a listener. That listener checks loaded ads against
 * the ECPM floor and passes SDK events to the handle methods in NativeAdPlatform. Later load calls
 * reuse the view and do not reload while an ad above the floor is cached or a load is running.
 * show hands the view to the listener, and destroy and onDestroy both release it.
 */
package com.dalvafen.modulelogin.adplatform.nativead;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.dalvafen.bussiness.ad.AdManager;
import com.dalvafen.bussiness.ad.IADPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 封面广告-banner实例适配
 */
public class BannerAdPlatform extends NativeAdPlatform {

    /**
     * null until the first load; a show before that passes null to attachView.
     */
    ATBannerView bannerView;


    public BannerAdPlatform(Context context, IADPlatform platform) {
        super(context, platform);
    }

    @Override
    public void create(Context context, Bundle args) {
        // Only stores a non-null context; the banner view is built in load.
        super.create(context, args);
    }

    @Override
    public void destroy() {
        // Shares its release logic with onDestroy.
        onDestroy();
    }

    @Override
    public void load() {
        if (bannerView == null) {
            // Built with the context current at first load; later create calls do not change an
            // existing view.
            bannerView = new ATBannerView(getContext());
            bannerView.setPlacementId(platform.getPlatformName());

            final int adWidth = AdManager.getAdWidth(getContext());
            // Example: width 1080 gives 1080 / 6.4 = 168.75, truncated to 168.
            final int adHeight = (int) (adWidth / 6.4f);
            // Passes the computed width and height to the SDK under its own key names.
            Map<String, Object> localExtra = new HashMap();
            localExtra.put("key_width", adWidth);
            localExtra.put("key_height", adHeight);
            localExtra.put("adaptive_type", 0);
            localExtra.put("adaptive_orientation", 0);
            localExtra.put("adaptive_width", adWidth);
            bannerView.setLocalExtra(localExtra);

            bannerView.setBannerAdListener(new ATBannerListener() {
                @Override
                public void onBannerLoaded() {
                    // 检查已加载广告的 ecpm 是否达到底价
                    ATAdStatusInfo adStatusInfo = bannerView.checkAdStatus();
                    // If the status or the top ad info is null, neither the loaded nor the failure
                    // handler runs.
                    if (adStatusInfo != null) {
                        ATAdInfo atTopAdInfo = adStatusInfo.getATTopAdInfo();
                        if (atTopAdInfo != null) {
                            // Example: an ad with ECPM 40 against a floor of 50 goes to
                            // handleLoadFailure with a fixed reason text.
                            if (atTopAdInfo.getEcpm() >= getMinEcpm()) {
                                // 设置广告尺寸
                                if (2 == atTopAdInfo.getNetworkFirmId()) {
                                    // 平台 2 使用自适应高度
                                    bannerView.setLayoutParams(new FrameLayout.LayoutParams(adWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                                } else {
                                    // 其他平台使用固定高度
                                    bannerView.setLayoutParams(new FrameLayout.LayoutParams(adWidth, adHeight));
                                }

                                // These fields sit on the current logger only until handleLoaded
                                // uploads it and replaces it.
                                logger.setHeaderBidding(atTopAdInfo.isHeaderBiddingAdsource());
                                logger.setSrc(atTopAdInfo.getNetworkFirmId());
                                logger.setEcpm(atTopAdInfo.getEcpm());
                                logger.setSegmentId(String.valueOf(atTopAdInfo.getSegmentId()));

                                handleLoaded(true);
                            } else {
                                handleLoadFailure(true, "\u4f4e\u4e8e\u670d\u52a1\u5668\u8bbe\u5b9aecpm\u5e95\u4ef7");
                            }
                        }
                    }
                }

                @Override
                public void onBannerFailed(AdError adError) {
                    // Passes the SDK's full error text on to the failure log.
                    handleLoadFailure(true, adError.getFullErrorInfo());
                }

                @Override
                public void onBannerClicked(ATAdInfo atAdInfo) {
                    // Click logs use getType, the platform version, as the area before
                    // handleAdClick uploads them.
                    logger.setArea(getType());
                    logger.setSrc(atAdInfo.getNetworkFirmId());
                    logger.setEcpm(atAdInfo.getEcpm());
                    logger.setSegmentId(String.valueOf(atAdInfo.getSegmentId()));
                    handleAdClick(true, null);
                }

                @Override
                public void onBannerShow(ATAdInfo atAdInfo) {
                    logger.setSrc(atAdInfo.getNetworkFirmId());
                    logger.setEcpm(atAdInfo.getEcpm());
                    logger.setSegmentId(String.valueOf(atAdInfo.getSegmentId()));

                    // Records the source, ECPM and segment of the shown ad, then reports the show.
                    handleShown(true);
                }

                @Override
                public void onBannerClose(ATAdInfo atAdInfo) {
                    handleDismiss(true);
                }

                @Override
                public void onBannerAutoRefreshFail(AdError adError) {
                    // A failed auto-refresh is reported the same way as a failed first load.
                    handleLoadFailure(true, adError.getFullErrorInfo());
                }

                @Override
                public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {

                }
            });
        }


        // 已有达到底价的缓存或正在加载时，不重复加载
        ATAdStatusInfo adStatusInfo = bannerView.checkAdStatus();
        if (adStatusInfo != null) {
            ATAdInfo atTopAdInfo = adStatusInfo.getATTopAdInfo();
            // A ready ad below the floor does not stop reloading; for example, a cached ECPM of 30
            // with a floor of 50 falls through to loadAd.
            if (adStatusInfo.isReady() && atTopAdInfo != null && atTopAdInfo.getEcpm() >= getMinEcpm()) {
                // 已有缓存，不缓存
                return;
            } else if (adStatusInfo.isLoading()) {
                return;
            }
        }

        // Also reached when checkAdStatus returns null.
        bannerView.loadAd();
    }

    @Override
    public void show() {
        // Does not check readiness, and passes null layout params so the listener decides
        // placement.
        attachView(bannerView, null);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        if (bannerView != null) {
            // The null check lets destroy run safely before any load.
            bannerView.destroy();
        }
    }
}
