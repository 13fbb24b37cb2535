/*
 * Callbacks an ad reports through: load outcome, result, click, error, dismissal, shown, and
 * free-form events.
 */
package com.dalvafen.bussiness.ad;

public interface AdListener {

    void onAdLoaded(boolean success, String errorMsg);

    void onAdResult(boolean success, Object... params);

    void onAdClick(String clickMsg);

    void onAdError(String errorCode, String errorMsg);

    void onAdDismissed();

    void onAdEvent(Object... events);

    void onAdShown();

}
