// Stand-in for the AnyThink (TopOn) ad SDK, which no registry serves: it has no ad network, so every load reports that no ad is available.
package com.anythink.core.api;

/** The ad source an impression came from; the stand-in never fills one. */
public class ATAdInfo {

    public double getEcpm() {
        return 0;
    }

    public int getNetworkFirmId() {
        return 0;
    }

    public int getSegmentId() {
        return 0;
    }

    public String getScenarioId() {
        return "";
    }

    public int isHeaderBiddingAdsource() {
        return 0;
    }
}
