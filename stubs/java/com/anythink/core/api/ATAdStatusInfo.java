// Stand-in for the AnyThink (TopOn) ad SDK, which no registry serves: it has no ad network, so every load reports that no ad is available.
package com.anythink.core.api;

/** Load state of an ad slot; with no ad network it is never loading and never ready. */
public class ATAdStatusInfo {

    public boolean isLoading() {
        return false;
    }

    public boolean isReady() {
        return false;
    }

    public ATAdInfo getATTopAdInfo() {
        return null;
    }
}
