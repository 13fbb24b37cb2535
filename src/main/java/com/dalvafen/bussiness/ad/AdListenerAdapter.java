package com.dalvafen.bussiness.ad;

/**
 * Empty defaults for every callback except onAdDismissed, which subclasses must still implement.
 */
public abstract class AdListenerAdapter implements AdListener {
    @Override
    public void onAdLoaded(boolean success, String errorMsg) {

    }

    @Override
    public void onAdResult(boolean success, Object... params) {

    }

    @Override
    public void onAdClick(String clickMsg) {

    }

    @Override
    public void onAdError(String errorCode, String errorMsg) {

    }

    @Override
    public void onAdEvent(Object... events) {

    }

    @Override
    public void onAdShown() {

    }

}
