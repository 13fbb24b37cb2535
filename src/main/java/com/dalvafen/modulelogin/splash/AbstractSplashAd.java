/*
 * Runs one splash-ad attempt and reports each stage of it to a set of loggers. A subclass calls
 * load() to arm a 12-second timeout, then calls the stage methods as its source reports:
 * markNetworkRequest when a network fetch starts, onAdShown when an ad is ready, onAdImpression
 * when it is on screen, and onAdClicked, onAdDismissed or onAdFailed after that. Every logger
 * shares one requestId. The rolling AdLogger is uploaded at each stage and then replaced. The
 * adFinished flag makes the timeout and a failure report only once between them. After a fill or a
 * failure, an interstitial ad (or, failing that, a cached ad) is preloaded at most once per
 * instance.
 */
package com.dalvafen.modulelogin.splash;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.ad.ADTYPE;
import com.dalvafen.bussiness.ad.ActivityAdInstance;
import com.dalvafen.bussiness.ad.AdInstance;
import com.dalvafen.bussiness.ad.AdManager;
import com.dalvafen.bussiness.ad.IADPlatform;
import com.dalvafen.http.log.ans.ADClickLogger;
import com.dalvafen.http.log.ans.ADFillLogger;
import com.dalvafen.http.log.ans.ADLoadLogger;
import com.dalvafen.http.log.ans.ADShowLogger;
import com.dalvafen.http.log.collector.AdLogger;
import com.dalvafen.http.log.collector.AdTimeLogger;
import com.dalvafen.modulelogin.adplatform.BaseAdPlatform;
import com.dalvafen.modulelogin.ad.policy.SplashAdGuard;
import com.bravora.commonutils.data.BufferDataManager;
import com.bravora.commonutils.prefs.HabitPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * usage 广告平台基类：初始化参数，并管理广告平台生命周期
 */
public abstract class AbstractSplashAd extends BaseAdPlatform implements ActivityAdInstance {

    /**
     * Set true by the timeout task, onAdFailed and onAdImpression, and reset by load(). Whichever
     * of timeout and failure comes first reports to the listener, and the other then returns
     * early. onAdShown ignores this flag; subclasses pass the late case in as isTimeout.
     */
    protected boolean adFinished = false;
    /**
     * 默认为缓存广告
     */
    protected boolean isCache = true;
    protected ADFillLogger fillLogger;
    /**
     * Stamped by markNetworkRequest and cleared by onAdDismissed. Zero means no network request
     * was made, so the fail and show reports log a duration of 0 instead of a time measured from
     * the epoch.
     */
    private long loadStartTime;
    protected ADShowLogger showLogger;
    protected ADClickLogger clickLogger;
    /**
     * Set only by a non-timeout onAdShown. onAdImpression reports the gap as duration type 2 and
     * then clears it.
     */
    private long showStartTime;
    /**
     * Allows one clickLogger upload per impression. onAdImpression resets it, so repeated taps on
     * the same ad log only the first.
     */
    private boolean clickFlag;

    protected ViewGroup container;
    protected boolean hotSplash;
    /**
     * Works with onPause, onResume and handleResume so that a dismiss arriving while the screen is
     * paused takes effect on the next resume.
     */
    private boolean pendingDismiss = false;
    /**
     * Fixed at construction as the negation of HabitPrefs.isFirstInstall(). Every logger upload
     * and every preload below is skipped while it is false.
     */
    private boolean mIsCameraAdEnabled = !HabitPrefs.isFirstInstall();
    /**
     * Generated once per instance and copied into every logger, so all reports from one attempt
     * carry the same id.
     */
    private final String requestId;
    /**
     * Holds the ad only weakly, so a pending delayed message on the handler does not keep a
     * discarded ad alive for the full delay.
     */
    private static class TimeoutTask implements Runnable{

        WeakReference<AbstractSplashAd> activityRef;

        private TimeoutTask(AbstractSplashAd activity){
            activityRef = new WeakReference<AbstractSplashAd>(activity);
        }

        @Override
        public void run() {
            AbstractSplashAd activity = this.activityRef.get();
            // Does nothing if a failure or an impression already finished the attempt. Setting the
            // flag here makes a later onAdFailed return early.
            if(activity != null && !activity.adFinished){
                activity.adFinished = true;
                String desc = "[ 广告超时 ]";
                // Runs only when a subclass reports the interstitial type; with the default splash
                // type from getAdType this block is skipped.
                if(activity.getAdType() == IADPlatform.AdType.INTERSTITIAL.getAdType()){
                    activity.logger.setShowFailed(false, desc);
                    activity.logger.upload();
                    activity.recreateLogger();
                }
                // The preload runs only when a listener is set.
                if(activity.listener != null){
                    activity.listener.onAdLoaded(false, desc);
                    activity.preloadInterstitialAd();
                }
            }
        }
    }
    /**
     * Type 1 is the time from network request to fill (sent from onAdShown), and type 2 is the
     * time from fill to impression (sent from onAdImpression). The long is cast to int, so 1500 ms
     * is sent as 1500.
     */
    private void reportDuration(long durationTime, int type) {
        if(this.mIsCameraAdEnabled){
            AdTimeLogger timeLogger = new AdTimeLogger();
            timeLogger.setAdType(getAdType());
            timeLogger.setType(platform.getPlatformId());
            timeLogger.setAdId(requestId);
            timeLogger.setAdDuration((int) durationTime);
            timeLogger.setDurationType(type);
            timeLogger.upload();
        }
    }

    /**
     * Each AdLogger is uploaded once per stage and then replaced. The next stage starts with empty
     * per-stage fields but keeps the same requestId, ad type and platform id. Area is reset to 0
     * here, and SplashThirdPartyAd sets it again in onAdShow.
     */
    private void recreateLogger(){
        logger = new AdLogger(getAppKey());
        logger.setAdId(requestId);
        logger.setAdType(getAdType());
        logger.setType(platform.getPlatformId());
        logger.setArea(0);
    }

    private void scheduleTimeout() {
        // 12 * 1000 = 12000 ms. A new task is posted on every load() call.
        getHandler().postDelayed(new TimeoutTask(this), 12 * 1000);
    }
    /**
     * hasInterstitialAd latches on the first call, so this runs at most once per instance. When
     * AdManager has no interstitial instance, it falls back to loadCacheAd.
     */
    private void preloadInterstitialAd() {
        if (mIsCameraAdEnabled) {
            if (hasInterstitialAd) {
                return;
            }
            hasInterstitialAd = true;
            AdInstance adInstance  = AdManager.getInterstitialAd(getContext());
            if (adInstance != null) {
                adInstance.create(getContext(), null);
                adInstance.load();
            } else {
                loadCacheAd();
            }
        }
    }

    private boolean hasInterstitialAd;

    private boolean hasCacheAd;

    /**
     * Latched by hasCacheAd, like preloadInterstitialAd. Nothing happens if AdManager returns no
     * instance.
     */
    private void loadCacheAd() {
        if (mIsCameraAdEnabled) {
            if (hasCacheAd) {
                return;
            }
            hasCacheAd = true;
            AdInstance cacheAdInstance = AdManager.getAdWithFlag(getContext(), true);
            if (cacheAdInstance != null) {
                cacheAdInstance.load();
            }
        }
    }

    /**
     * The first call while paused only arms pendingDismiss; the following onResume then dismisses.
     * Trace while resumed: onResume has already set pendingDismiss to true, so a dismiss from the
     * SDK runs onAdDismissed at once.
     */
    protected final void handleResume() {
        if(pendingDismiss){
            onAdDismissed(true);
        }else {
            pendingDismiss = true;
        }
    }

    public AbstractSplashAd(Context context, IADPlatform platform) {
        super(context, platform);
        // Must come before recreateLogger, which copies requestId into the new logger.
        requestId = generateRequestId();
        recreateLogger();
    }

    @Override
    public void create(Context context, Bundle savedInstanceState) {
        super.create(context, savedInstanceState);
        if(savedInstanceState != null){
            // Missing key or missing bundle leaves hotSplash false.
            this.hotSplash = savedInstanceState.getBoolean("hot_splash", false);
        }

    }

    @Override
    protected int getAdType() {
        return IADPlatform.AdType.SPLASH.getAdType();
    }

    /**
     * Subclasses call super.load() first, so adFinished is cleared and the timeout is armed before
     * any request starts.
     */
    @Override
    public void load() {
        adFinished = false;
        scheduleTimeout();
    }

    @Override
    public void onPause() {
        // Cleared so that a dismiss arriving while paused is only armed, not applied.
        pendingDismiss = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {
        // True here only if handleResume ran while paused; handleResume then sees the flag and
        // dismisses.
        if(pendingDismiss){
            handleResume();
        }
        pendingDismiss = true;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    protected int getAppKey() {
        // Passed to every AdLogger constructor in recreateLogger.
        return 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void show() {

    }

    /**
     * Floor for the splash type, read from BufferDataManager. SplashThirdPartyAd rejects a top ad
     * whose ecpm is below it.
     */
    protected int getEcpmFloor(){
        return BufferDataManager.getInstance().getEcpmFloor(ADTYPE.SPLASH.getName());
    }

    protected void onAdClicked(boolean alert, String url) {
        // The url may be null; SplashThirdPartyAd always passes null.
        if(alert && listener != null){
            listener.onAdClick(url);
        }
        if (mIsCameraAdEnabled) {
            // The rolling logger is uploaded on every click. clickLogger stays null until
            // onAdImpression creates it, so clicks before an impression skip the click report.
            logger.setDisplayedShow(false);
            logger.markClick();
            logger.upload();
            if (clickLogger != null && !clickFlag) {
                clickFlag = true;
                clickLogger.setADType("开屏");
                clickLogger.setPlacementId(platform.getAppKey());
                clickLogger.setRequestId(requestId);
                clickLogger.setIsCache(isCache);
                clickLogger.setAggregationId(String.valueOf(this.platform.getPlatformId()));
                clickLogger.upload();
            }
            recreateLogger();
        }
    }

    protected void onAdDismissed(boolean alert) {
        // Unlike the other stages, this does not replace the rolling logger. It only uploads it
        // and clears both timers.
        if(alert && listener != null){
            listener.onAdDismissed();
        }
        if (mIsCameraAdEnabled) {
            logger.upload();
        }
        showStartTime = 0;
        loadStartTime = 0;
    }

    protected void onAdFailed(boolean alert, String status) {
        // Stops a second report after the timeout or an impression; for example, an SDK error
        // arriving after the 12-second timeout is dropped.
        if(adFinished){
            return;
        }
        adFinished = true;
        if(alert && listener != null){
            listener.onAdLoaded(false, status);
        }
        if (mIsCameraAdEnabled) {
            // A null or empty status becomes "", so the message list always holds one non-null
            // entry.
            if (TextUtils.isEmpty(status)) {
                status = "";
            }
            ADFillLogger failLogger = new ADFillLogger();
            failLogger.setStatus("失败");
            List<String> msgList = new ArrayList<>();
            msgList.add(status);
            failLogger.setMsg(msgList);
            failLogger.setADType("开屏");
            failLogger.setPlacementId(platform.getAppKey());
            failLogger.setRequestId(requestId);
            failLogger.setDuration(loadStartTime == 0L ? 0L : System.currentTimeMillis() - loadStartTime);
            failLogger.setAggregationId(String.valueOf(this.platform.getPlatformId()));
            failLogger.upload();
            logger.setShowFailed(false, status);
            logger.upload();
            recreateLogger();
            preloadInterstitialAd();
        }
    }

    protected void onAdShown(boolean alert, boolean isTimeout) {
        // A late fill after the timeout is logged but not passed to the listener, which was
        // already told of the failure.
        if(alert && !isTimeout && listener != null){
            listener.onAdShown();
        }
        if (mIsCameraAdEnabled) {
            // fillLogger exists only after markNetworkRequest. A cached ad skips the fill report.
            if (fillLogger != null) {
                if (isTimeout) {
                    fillLogger.setStatus("失败");
                    List<String> msgList = new ArrayList<>();
                    msgList.add("广告超时后填充");
                    fillLogger.setMsg(msgList);
                } else {
                    fillLogger.setStatus("成功");
                }
                fillLogger.setADType("开屏");
                fillLogger.setPlacementId(platform.getAppKey());
                fillLogger.setRequestId(requestId);
                fillLogger.setDuration(System.currentTimeMillis() - loadStartTime);
                fillLogger.setAggregationId(String.valueOf(this.platform.getPlatformId()));
                fillLogger.upload();
            }
            // Consumed by onAdImpression. A new one per fill keeps a show report tied to this
            // fill.
            showLogger = new ADShowLogger();
            if (isTimeout) {
                logger.setShowFailed(false, "【 广告超时后填充 】");
            } else {
                // Set only for an in-time fill, so a late fill produces no type 2 duration.
                showStartTime = System.currentTimeMillis();
                logger.setLoadedShow(false);
            }
            // Measured only when markNetworkRequest stamped a start time.
            if (loadStartTime > 0L) {
                reportDuration(System.currentTimeMillis() - loadStartTime, 1);
            }
            logger.upload();
            recreateLogger();
            preloadInterstitialAd();
        }
    }

    /**
     * Marks the attempt as a fresh network fetch. It uploads the current rolling logger before
     * replacing it, logs the load, and creates the fillLogger that onAdShown will complete.
     */
    protected void markNetworkRequest() {
        if (mIsCameraAdEnabled) {
            this.isCache = false;
            loadStartTime = System.currentTimeMillis();
            logger.setRenderedShow(false);
            logger.upload();
            recreateLogger();
            ADLoadLogger loadLogger = new ADLoadLogger();
            loadLogger.setADType("开屏");
            loadLogger.setPlacementId(platform.getAppKey());
            loadLogger.setRequestId(requestId);
            loadLogger.setAggregationId(String.valueOf(this.platform.getPlatformId()));
            loadLogger.upload();
            fillLogger = new ADFillLogger();
            // Called once for each network request.
            SplashAdGuard.recordShown(this);
        }
    }

    protected void onAdImpression(boolean alert) {
        // Clearing clickFlag here allows one click report for this impression.
        adFinished = true;
        clickFlag = false;
        if(container != null){
            // Only SplashThirdPartyAd sets container; for the image ad this is skipped.
            container.setBackgroundColor(Color.WHITE);
        }
        if(alert && listener != null){
            listener.onAdResult(false);
        }
        if (mIsCameraAdEnabled) {
            if (showLogger != null) {
                showLogger.setADType("开屏");
                showLogger.setPlacementId(platform.getAppKey());
                showLogger.setRequestId(requestId);
                showLogger.setIsCache(isCache);
                if (loadStartTime == 0L) {
                    showLogger.setDuration(0);
                } else {
                    showLogger.setDuration(System.currentTimeMillis() - loadStartTime);
                }
                showLogger.setAggregationId(String.valueOf(this.platform.getPlatformId()));
                showLogger.upload();
            }
            // Created fresh per impression, which lets onAdClicked log a click report.
            clickLogger = new ADClickLogger();

            if (showStartTime > 0L) {
                reportDuration(System.currentTimeMillis() - showStartTime, 2);
            }
            showStartTime = 0L;
            logger.setDisplayedShow(false);
            logger.upload();
            recreateLogger();
        }
        // Runs even when mIsCameraAdEnabled is false, unlike the logging above.
        SplashAdGuard.recordDayShown(this);
    }

}
