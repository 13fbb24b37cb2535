/*
 * Puts a native ad from AdManager.getBannerAd into a caller's container. loadAd and
 * loadAdWithCallback first bind a fresh ad instance and the container, then on the main thread
 * either show a ready ad or set extras and load it. The shared listener places the View delivered
 * by onAdEvent into the container and passes onAdLoaded to the optional callback as onFailed and
 * onAdShown as onFinished. On dismiss it empties the container and stores the dismiss time. After
 * destroy the context is null, so later loads return at bindContainer.
 */
package com.dalvafen.modulelogin.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalvafen.bussiness.ad.ADTYPE;
import com.dalvafen.bussiness.ad.AdInstance;
import com.dalvafen.bussiness.ad.AdListener;
import com.dalvafen.bussiness.ad.AdListenerAdapter;
import com.dalvafen.bussiness.ad.AdManager;
import com.dalvafen.modulelogin.ad.policy.AdFrequencyPolicy;
import com.bravora.commonutils.prefs.AdSettings;
import com.bravora.commonutils.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class NativeAdController {

    private AdInstance nativeAd;

    private Context context;

    private ViewGroup container;


    /**
     * Set only by loadAdWithCallback; loadAd does not set it, so every listener use checks for
     * null.
     */
    private NativeAdCallback callback;

    public NativeAdController(Context context) {
        this.context = context;
    }

    /**
     * Removes the views, pauses and drops the ad, and nulls the context and container that
     * bindContainer and the listener both test.
     */
    public void destroy() {
        logDebug("ad controller destroy ..");
        if (container != null) {
            container.removeAllViews();
        }
        if (nativeAd != null) {
            nativeAd.onPause();
            nativeAd = null;
        }
        context = null;
        container = null;
    }

    private AdListener createAdListener() {
        return new AdListenerAdapter() {
            @Override
            public void onAdEvent(Object... args) {
                // Only a View in the first argument is used. It is added on the main thread, and
                // the container is checked again there because destroy may have run after the
                // event.
                Object arg0 = args[0];
                if (arg0 instanceof View) {
                    ThreadUtils.runOnMainThread(new ThreadUtils.Task() {
                        @Override
                        public void run() {
                            if (container == null) {
                                return;
                            }
                            View view = (View) arg0;
                            container.removeAllViews();
                            container.addView(view);
                        }
                    });
                }
            }

            @Override
            public void onAdLoaded(boolean ready, String error) {
                // Reported as a failure with code "0" whatever ready is, so AdQueue moves on to
                // its next entry.
                if(callback!=null){
                    callback.onFailed("0",error);
                }
            }

            @Override
            public void onAdShown() {
                if (nativeAd != null) {
                    logDebug("show native ad..");
                    // show is called from onAdShown itself; onFinished then tells the caller this
                    // ad is done.
                    nativeAd.show();
                }
                if(callback!=null){
                    callback.onFinished();
                }
            }

            @Override
            public void onAdDismissed() {
                if (container != null) {
                    container.removeAllViews();
                }
                // Stored in milliseconds under the NATIVE_ALARM name, the name AdFrequencyPolicy
                // uses for its shut time.
                AdSettings.AdSettingsImpl.getInstance(context).setShutTime(ADTYPE.NATIVE_ALARM.getName(), System.currentTimeMillis());
            }

            @Override
            public void onAdError(String status, String message) {
            }

            @Override
            public void onAdResult(boolean needToLoad, Object... args) {
            }

            @Override
            public void onAdClick(String info) {
            }

        };
    }


    /**
     * Each call asks AdManager for a new instance and replaces nativeAd; the container is stored
     * only on success, and create gets null extras.
     */
    private boolean bindContainer(ViewGroup parent) {
        if (context == null) {
            return false;
        }
        nativeAd = AdManager.getBannerAd(context);
        if (nativeAd == null) {
            return false;
        }
        container = parent;
        nativeAd.create(context, null);
        return true;
    }

    private void loadOrShowNativeAd() {
        ThreadUtils.runOnMainThread(new ThreadUtils.Task() {
                                        @Override
                                        public void run() {
                                            // Both branches attach a new listener; the extras
                                            // nativeAdStyle DEFAULT_STYLE and nativeAdPlace true
                                            // are set only on the load path.
                                            if (nativeAd.isReady()) {
                                                logInfo("cache native ad ..");
                                                logDebug("cache native ad ..");
                                                logDebug("show native ad..");
                                                nativeAd.setListener(createAdListener());
                                                nativeAd.show();
                                            } else {
                                                logDebug("start to load native ad..");
                                                nativeAd.setListener(createAdListener());
                                                Map<String, Object> params = new HashMap<>();
                                                params.put("nativeAdStyle", AdFrequencyPolicy.NativeAdStyle.DEFAULT_STYLE);
                                                params.put("nativeAdPlace", Boolean.TRUE);
                                                nativeAd.setExtras(params);
                                                nativeAd.load();
                                            }
                                        }
                                    }
        );

    }

    public void loadAd(ViewGroup parent) {
        if (!bindContainer(parent)) {
            logDebug("context or alarm native ad destroy");
            return;
        }
        loadOrShowNativeAd();

    }

    public void loadAdWithCallback(ViewGroup parent, NativeAdCallback callback){
        // When binding fails, the callback is neither stored nor called.
        if (!bindContainer(parent)) {
            logDebug("context or alarm native ad destroy");
            return;
        }
        this.callback = callback;
        loadOrShowNativeAd();
    }

    private void logInfo(String info) {
        // Always false, so logInfo shows no toast.
        boolean showToast = false;
        showToastIfEnabled(info, showToast);
    }

    private void logDebug(String info) {
    }

    private void showToastIfEnabled(String toast, boolean show) {
        if (show) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        }
    }

    public static interface NativeAdCallback{
        void onFailed(String errorCode,String msg);
        void onFinished();
    }

}
