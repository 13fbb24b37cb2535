package com.app.jagles.view;

/**
 * The loading indicator a screen puts over the screens of a video view: shown while a screen
 * waits for its first frames, hidden when they arrive. The view may call it off the UI thread.
 */
public interface LoadingMask {

    void showLoading(int index);

    void hideLoading(int index);

    default boolean isLoading(int index) {
        return false;
    }

    /**
     * True when the mask handles the screen's loading itself.
     */
    default boolean interceptLoading(int index) {
        return false;
    }

    default void setPage(int page) {
    }

    default void setSplit(int split) {
    }
}
