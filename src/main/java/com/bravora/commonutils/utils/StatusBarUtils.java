package com.bravora.commonutils.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

/**
 * The older status bar helper that screens still call: colour, icon shade, transparent and
 * hidden status bar, and the navigation bar. Shares the work of {@link StatusBarUtils2}.
 */
public class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static boolean isSupported(Context context) {
        return StatusBarUtils2.isSupported(context);
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtils2.getStatusBarHeight(context);
    }

    /** The height of the navigation bar in pixels, 0 when the system names none. */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        StatusBarUtils2.setStatusBarColor(activity, color);
    }

    public static void setColor(Activity activity, int color) {
        StatusBarUtils2.setStatusBarColor(activity, color);
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        activity.getWindow().setNavigationBarColor(color);
    }

    public static void setLightMode(Activity activity, boolean dark) {
        StatusBarUtils2.setLightStatusBar(activity, dark);
    }

    /** Draws the screen behind a transparent status bar. */
    public static void setTransparent(Activity activity) {
        StatusBarUtils2.setImmersive(activity, true);
    }

    public static void setTransparentStatusBar(Activity activity) {
        setTransparent(activity);
    }

    /** Draws the screen behind the navigation bar too. */
    public static void setNavigationBarImmersive(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
    }

    public static void hideStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Back to a plain status bar: shown, not drawn over, light icons. */
    public static void reset(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarUtils2.setImmersive(activity, false);
        StatusBarUtils2.setLightStatusBar(activity, false);
    }

    public static void resetStatusBar(Activity activity) {
        reset(activity);
    }

    /** Lays the screen out again against the system bars (after a dialog or a rotation). */
    public static void refreshStatusBar(Activity activity) {
        activity.getWindow().getDecorView().requestApplyInsets();
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        StatusBarUtils2.setFullScreen(activity, fullScreen);
    }

    public static void setRootViewFitsSystemWindows(Activity activity, boolean fit) {
        StatusBarUtils2.setFitsSystemWindows(activity, fit);
    }

    /** Dark status bar icons when dark is true. */
    public static void setStatusBarDarkTheme(Activity activity, boolean dark) {
        StatusBarUtils2.setLightStatusBar(activity, dark);
    }

    public static void setTranslucentStatus(Activity activity) {
        StatusBarUtils2.setTranslucentStatus(activity, true);
    }
}
