/*
 * Provides static helpers in a final class; each takes a PlaybackControlView first.
 */
package com.bravora.modulemain.contract;

public final class RecordViewActions {

    public static void reset(PlaybackControlView view) {
    }

    public static void setVisible(PlaybackControlView view, boolean visible) {
    }
}
