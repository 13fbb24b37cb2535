/*
 * Provides static helpers in a final class; each takes the PreviewContract.PreviewView to act on
 * as its first argument.
 */
package com.bravora.modulemain.contract;

public final class PlayerViewActions {

    public static void setLocation(PreviewContract.PreviewView view, double latitude, double longitude) {
    }

    public static void reset(PreviewContract.PreviewView view) {
    }

    public static void setVisible(PreviewContract.PreviewView view, boolean visible) {
    }
}
