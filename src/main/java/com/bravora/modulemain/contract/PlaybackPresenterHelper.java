/*
 * Holds a static check that answers whether playback is ready from the given PlaybackPresenter's
 * isPlaying().
 */
package com.bravora.modulemain.contract;

/** Static companions of {@link PlaybackPresenter}. */
public final class PlaybackPresenterHelper {

    public static boolean isPlaybackReady(PlaybackPresenter presenter, boolean isOnline) {
        return presenter.isPlaying();
    }
}
