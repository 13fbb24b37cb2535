// Stand-in for the AnyThink (TopOn) ad SDK, which no registry serves: it has no ad network, so every load reports that no ad is available.
package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.NoFill;

import java.util.Map;

/** A banner ad view; it stays empty. */
public class ATBannerView extends FrameLayout {

    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            NoFill.post(() -> listener.onBannerFailed(AdError.NO_FILL));
        }
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo();
    }

    public void destroy() {
        removeAllViews();
    }
}
