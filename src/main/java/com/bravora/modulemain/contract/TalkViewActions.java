/*
 * Provides one static helper, reset, in a final class; it takes a TalkControlView.
 */
package com.bravora.modulemain.contract;

public final class TalkViewActions {

    public static void reset(TalkControlView view) {
    }
}
