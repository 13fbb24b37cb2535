/*
 * Factory that creates each kind of ad instance for a Context; AdManager forwards its requests
 * here.
 */
package com.dalvafen.bussiness.ad;

import android.content.Context;

public interface AdProvider {

    AdInstance getRewardAd(Context context);

    AdInstance getInterstitialAd(Context context);

    AdInstance getBannerAd(Context context);

    ActivityAdInstance getActivityAd(Context context);

    AdInstance getNativeAd(Context context);

    /**
     * AdManager calls this with islandscape false to get a splash ad.
     */
    AdInstance getAdWithFlag(Context context, boolean islandscape);

}
