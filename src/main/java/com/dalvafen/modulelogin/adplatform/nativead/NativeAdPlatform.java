/*
 * Base class for native ads that holds a request id, a load timestamp and the logger cycle. Every
 * handle method except handleDismiss can notify the listener, then uploads the current AdLogger
 * and replaces it through recreateLogger. Each event is therefore sent once, and all events carry
 * the same request id. handleLoaded stamps a time that handleShown turns into a duration reported
 * through AdTimeLogger.
 */
package com.dalvafen.modulelogin.adplatform.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dalvafen.bussiness.ad.ADTYPE;
import com.dalvafen.bussiness.ad.IADPlatform;
import com.dalvafen.http.log.collector.AdLogger;
import com.dalvafen.http.log.collector.AdTimeLogger;
import com.dalvafen.modulelogin.adplatform.BaseAdPlatform;
import com.bravora.commonutils.prefs.AdSettings;

/**
 * @desc 封面广告平台父类
 */
public abstract class NativeAdPlatform extends BaseAdPlatform {
    // 用于广告Log上报的请求id
    private String requestId;

    /**
     * Set by handleLoaded and cleared by handleShown after it reports the time since load.
     */
    private long loadedMillis;
    private long showStartMillis;

    public NativeAdPlatform(Context context, IADPlatform platform) {
        super(context, platform);

        // Made once per instance, so every logger that recreateLogger builds later reuses this id.
        requestId = generateRequestId();
        logger.setAdId(requestId);
    }

    private void recreateLogger(){
        // Repeats the base constructor's setup and adds the request id. Fields set on the old
        // logger, such as src and ecpm, are not carried over.
        logger = new AdLogger(getAppKey());
        logger.setAdId(requestId);
        logger.setAdType(getAdType());
        logger.setType(platform.getPlatformId());
        logger.setArea(0);
    }

    private void reportShowDuration(long duration, int durationType){
        AdTimeLogger mLogger = new AdTimeLogger();
        mLogger.setAdType(getAdType());
        mLogger.setType(platform.getPlatformId());
        mLogger.setAdId(requestId);
        // Duration is truncated to int milliseconds.
        mLogger.setAdDuration((int) duration);
        mLogger.setDurationType(durationType);
        mLogger.upload();
    }

    @Override
    protected int getAdType() {
        return IADPlatform.AdType.NATIVE.getAdType();
    }

    /**
     * 获取最低 ECPM 底价
     *
     * @return               返回最低 ECPM 底价
     */
    protected int getMinEcpm() {
        return AdSettings.getSettings().getEcpm(ADTYPE.NATIVE.getName());
    }

    @Override
    protected int getAppKey() {
        return 2;
    }

    /**
     * 手动触发广告挂载
     */
    protected void attachView(View view, ViewGroup.LayoutParams layoutParams) {
        // With no listener the view is not attached anywhere.
        if (listener != null) {
            listener.onAdEvent(view, layoutParams);
        }
    }

    /**
     * 广告被点击
     * @param load  是否通知监听
     */
    protected void handleAdClick(boolean load, String errorMessage){
        if (load && listener != null) {
            listener.onAdClick(errorMessage);
        }
        // The click is uploaded on the current logger, then a fresh logger replaces it.
        logger.setDisplayedShow(false);
        logger.markClick();
        logger.upload();
        recreateLogger();
    }

    /**
     * 广告被关闭
     * @param load  是否通知监听
     */
    protected void handleDismiss(boolean load){
        if (load && listener != null) {
            listener.onAdDismissed();
        }
    }

    /**
     * 广告加载失败
     * @param load  是否通知监听
     */
    protected void handleLoadFailure(boolean load, String errorMessage){
        // On failure the listener gets onAdResult(false) first, then onAdLoaded(false, message).
        if (load && listener != null) {
            listener.onAdResult(false);
        }
        if (load && listener != null) {
            listener.onAdLoaded(false, errorMessage);
        }

        // A null or empty message is logged as "".
        errorMessage = TextUtils.isEmpty(errorMessage) ? "" : errorMessage;
        logger.setShowFailed(false, errorMessage);
        logger.upload();
        recreateLogger();
    }

    /**
     * 广告加载完成
     * @param load  是否通知监听
     */
    protected void handleLoaded(boolean load){
        // Stamped before the listener is notified, so handleShown can measure the time from load.
        loadedMillis = System.currentTimeMillis();
        if (load && listener != null) {
            listener.onAdShown();
        }
        if (showStartMillis > 0) {
            long duration = System.currentTimeMillis() - showStartMillis;
            reportShowDuration(duration, 1);
        }
        showStartMillis = 0;
        logger.setLoadedShow(false);
        logger.upload();
        recreateLogger();
    }

    /**
     * 广告展示
     * @param load  是否通知监听
     */
    protected void handleShown(boolean load){
        if (load && listener != null) {
            listener.onAdResult(false);
        }
        // Example: loaded at t=1000 and shown at t=3500 reports 2500 with type 1. The reset that
        // follows stops a second show event from reporting again.
        if (loadedMillis > 0) {
            long duration = System.currentTimeMillis() - loadedMillis;
            reportShowDuration(duration, 1);
        }
        loadedMillis = 0;
        logger.setDisplayedShow(false);
        logger.upload();
        recreateLogger();
    }
}
