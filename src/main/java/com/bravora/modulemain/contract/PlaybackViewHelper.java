/*
 * Groups static entry points that take a PlaybackView, for playback flags, seeking, reset and
 * speed; the class is final and has no state.
 */
package com.bravora.modulemain.contract;

/** Static companions of {@link PlaybackView}; they do nothing. */
public final class PlaybackViewHelper {

    public static void setPlaybackFlags(PlaybackView view, boolean show, boolean animate) {
    }

    public static void seekPlayback(PlaybackView view, long position, int mode) {
    }

    public static void resetPlayback(PlaybackView view) {
    }

    public static void setPlaybackSpeed(PlaybackView view, int speed) {
    }
}
