package com.dalvafen.bussiness.player.callback;

/**
 * Hears what the user does on a player's view and how the view changes: scale, selected screen,
 * pages of a split, swipes and taps.
 */
public interface PlayerCallback {

    void onScaleChanged(float scaleX, float scaleY, float scaleZ);

    /**
     * A scale set from outside the gestures; reset true when it went back to 1.
     */
    void onExternalScale(float scale, boolean reset);

    void onAutoAnimationStop();

    void onScreenSelected(boolean byUser, int from, int to);

    /**
     * Screens added, shown and hidden by a split or page change (arrays may be null).
     */
    void onScreenListChanged(int operation, int[] screens, int[] shown, int[] hidden);

    void onPageChanged(int pageCount, int page, int splitMode, int screen);

    void onVideoSizeChanged(int screen);

    void onSwipeDirection(int direction);

    void onDoubleTapSwitch(int pageCount, int page, int screen, int toPage);

    void onSingleTap(int pageCount, int page, int splitMode, int screen);

    /**
     * How a double tap acts: 0 zooms, other values switch the split.
     */
    int getDoubleTapType();
}
