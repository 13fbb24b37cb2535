package com.dalvafen.bussiness.ad;

/**
 * Holds an ad a screen shows for as long as the screen lives; {@link #destroy()} releases it.
 */
public class AdHelper {

    private AdInstance ad;

    public AdHelper(AdInstance ad) {
        this.ad = ad;
    }

    public void destroy() {
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }
}
