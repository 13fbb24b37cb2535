package com.bravora.modulemain.contract;

import android.widget.ImageView;

/** Static companions of {@link HomeView}; they do nothing. */
public final class HomeViewHelper {

    /**
     * These bodies are empty, so calling them never refreshes, binds or clears anything; call
     * HomeView directly.
     */
    public static void refreshDevices(HomeView view) {
    }

    public static void bindAdBanner(HomeView view, ImageView imageView) {
    }

    public static void clearDevices(HomeView homeView) {
    }
}
