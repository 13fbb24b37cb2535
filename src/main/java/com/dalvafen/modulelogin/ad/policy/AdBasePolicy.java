/*
 * Holds isAdDisabled, which returns false, so the router's getSplashAd never skips on it.
 */
package com.dalvafen.modulelogin.ad.policy;

public class AdBasePolicy {

    protected static boolean isAdDisabled() {
        return false;
    }

}
