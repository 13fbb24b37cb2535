// Stand-in for the AnyThink (TopOn) ad SDK, which no registry serves: it has no ad network, so every load reports that no ad is available.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.Map;

import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.NoFill;

/** A splash ad slot. */
public class ATSplashAd {

    private final ATSplashExListener listener;

    /** A slot that waits {@code fetchAdTimeout} ms for an ad, with a default ad source config. */
    public ATSplashAd(Context context, String placementId, ATSplashExListener listener, int fetchAdTimeout,
                      String defaultAdSourceConfig) {
        this.listener = listener;
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    public void loadAd() {
        NoFill.post(() -> listener.onNoAdError(AdError.NO_FILL));
    }

    /** Settings for the next load (size, click confirmation); with no ad network none is used. */
    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo();
    }

    /** Shows a loaded ad; with none loaded nothing is shown. */
    public void show(Activity activity, ViewGroup container) {
    }
}
