package com.bravora.commonutils.odm;

import com.bravora.commonutils.R;

/**
 * Colours the ODM build gives to shared list elements.
 */
public final class SECManager {

    /** The colour resource of list dividers. */
    public static final int colorDividerId = R.color.divider_color;

    private SECManager() {
    }
}
