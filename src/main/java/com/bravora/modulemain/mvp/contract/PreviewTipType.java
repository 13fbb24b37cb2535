package com.bravora.modulemain.mvp.contract;

/**
 * The kinds of tip the landscape live bar shows over a device (its presenter passes one with the
 * tip's text).
 */
public final class PreviewTipType {

    /** The 4G trial package's remaining uses (the same kind as the playback banner's trial tip). */
    public static final int LTE_TRIAL = 1;

    private PreviewTipType() {
    }
}
