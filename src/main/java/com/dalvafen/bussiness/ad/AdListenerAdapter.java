package com.dalvafen.bussiness.ad;

/**
 * Empty defaults for every callback except onAdDismissed, which subclasses must still implement.
 * The load, error and shown callbacks are also handed on to the simpler hooks below
 * ({@link #onAdLoaded()}, {@link #onAdError(boolean, String)}, {@link #onAdShow(boolean, Object...)}).
 */
public abstract class AdListenerAdapter implements AdListener {
    @Override
    public void onAdLoaded(boolean success, String errorMsg) {
        if (success) {
            onAdLoaded();
        } else {
            onAdError(true, errorMsg);
        }
    }

    @Override
    public void onAdResult(boolean success, Object... params) {

    }

    @Override
    public void onAdClick(String clickMsg) {

    }

    @Override
    public void onAdError(String errorCode, String errorMsg) {
        onAdError(false, errorMsg);
    }

    @Override
    public void onAdEvent(Object... events) {

    }

    @Override
    public void onAdShown() {
        onAdShow(false);
    }

    /** The ad loaded and can be shown. */
    public void onAdLoaded() {
    }

    /** The ad failed; {@code pending} when it failed while loading. */
    public void onAdError(boolean pending, String msg) {
    }

    /** The ad is on screen. */
    public void onAdShow(boolean pending, Object... params) {
    }

}
