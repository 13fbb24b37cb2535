/*
 * Static helpers that change a screen's status bar by editing two pieces of state the activity
 * owns: its window flags and the system UI visibility bits of its decor view. Flag edits read the
 * current bits and change only their own, so settings made by one call survive the next. The
 * colour, icon shade, immersive, translucent and full-screen setters act on the window, while fit
 * and padding act on the root view of the screen's content. The methods after isDarkMode only
 * forward to the ones above them.
 */
package com.bravora.commonutils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar of a screen: its colour, dark or light icons, drawing the screen behind it
 * (immersive, translucent, full screen), keeping content clear of it, and its height.
 */
public class StatusBarUtils2 {

    private StatusBarUtils2() {
    }

    /** True where the status bar colour and icon shade can be set (Android 6 and later). */
    public static boolean isSupported(Context context) {
        // Android 6 (API 23) is where View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR first exists, so
        // setLightStatusBar does nothing below it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The window ignores its status bar colour while FLAG_TRANSLUCENT_STATUS is set, and
        // paints it only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS. Both flags are therefore set
        // before the colour, which also undoes setTranslucentStatus(activity, true).
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Dark status bar icons (for a light bar) when dark is true, light icons otherwise. */
    public static void setLightStatusBar(Activity activity, boolean dark) {
        if (!isSupported(activity)) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Reading the current bits first keeps the layout flags that setImmersive may have set;
        // writing only the light bit would clear them.
        int flags = decor.getSystemUiVisibility();
        // With dark true the light-bar bit is ORed in, giving dark icons; with dark false it is
        // masked out with AND NOT, and all other bits stay as they were.
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** Lets the screen draw behind a transparent status bar (or stops it). */
    public static void setImmersive(Activity activity, boolean immersive) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // LAYOUT_FULLSCREEN lets content lie under the status bar, and LAYOUT_STABLE keeps the
        // reported insets steady when bars show or hide.
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        int flags = decor.getSystemUiVisibility();
        // Turning immersive off clears both bits, including a LAYOUT_STABLE that
        // StatusBarUtils.setNavigationBarImmersive may have set.
        decor.setSystemUiVisibility(immersive ? flags | layoutFlags : flags & ~layoutFlags);
        // Only the on path touches the colour. After turning immersive off the bar stays
        // transparent until setStatusBarColor sets a colour again.
        if (immersive) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /** Turns the system's translucent status bar on or off. */
    public static void setTranslucentStatus(Activity activity, boolean on) {
        // While this flag is on, a colour from setStatusBarColor is not shown, and
        // setStatusBarColor itself clears the flag.
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Hides the status bar (full screen) or shows it again. */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        // FLAG_FULLSCREEN hides the bar itself; this is independent of the layout bits that
        // setImmersive uses to draw behind a visible bar.
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Makes the screen's content keep clear of the system bars (or not). */
    public static void setFitsSystemWindows(Activity activity, boolean fit) {
        // android.R.id.content holds the layout given to setContentView, and child 0 is its root.
        // Before setContentView there is no child, and the call does nothing.
        ViewGroup content = activity.findViewById(android.R.id.content);
        View child = content == null ? null : content.getChildAt(0);
        if (child != null) {
            child.setFitsSystemWindows(fit);
            // Asking for insets again makes the new fitsSystemWindows value take effect now rather
            // than on the next inset change.
            child.requestApplyInsets();
        }
    }

    /** Pads the screen's content by the status bar height. */
    public static void applyStatusBarPadding(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View child = content == null ? null : content.getChildAt(0);
        if (child != null) {
            // The top padding is replaced, not added to, so repeated calls give the same result: a
            // top padding of 16 with a status bar of 63 pixels becomes 63, not 79.
            child.setPadding(child.getPaddingLeft(), getStatusBarHeight(activity), child.getPaddingRight(),
                    child.getPaddingBottom());
        }
    }

    /** Clears the translucent and full-screen flags the window may carry. */
    public static void clearFlags(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** The height of the status bar in pixels, 0 when the system names none. */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the system has no such dimension, which is why 0 is the
        // fallback height.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getTopInset(Context context) {
        return getStatusBarHeight(context);
    }

    /** True when the system is in night (dark) mode. */
    public static boolean isDarkMode(Context context) {
        // uiMode packs the device type and night bits together; the mask keeps only the night bits
        // before comparing.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Each method from here to the end only forwards to one above. Setters taking dark or on keep
     * that value, so the dark argument still means dark icons.
     */
    public static void setColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    public static void setLightMode(Activity activity, boolean dark) {
        setLightStatusBar(activity, dark);
    }

    public static void setStatusBarLightMode(Activity activity, boolean dark) {
        setLightStatusBar(activity, dark);
    }

    public static void setDarkMode(Activity activity, boolean dark) {
        setLightStatusBar(activity, dark);
    }

    public static void setDarkText(Activity activity, boolean dark) {
        setLightStatusBar(activity, dark);
    }

    public static void setDarkStatusBarText(Activity activity, boolean dark) {
        setLightStatusBar(activity, dark);
    }

    public static void setStatusBarDarkText(Activity activity, boolean dark) {
        setLightStatusBar(activity, dark);
    }

    public static void setDarkStatusText(Activity activity, boolean dark) {
        setLightStatusBar(activity, dark);
    }

    public static void setDarkStatusIcon(Activity activity, boolean dark) {
        setLightStatusBar(activity, dark);
    }

    public static void setStatusBarDarkTheme(Activity activity, boolean dark) {
        setLightStatusBar(activity, dark);
    }

    public static void setImmersiveMode(Activity activity, boolean immersive) {
        setImmersive(activity, immersive);
    }

    public static void setTranslucent(Activity activity, boolean on) {
        setImmersive(activity, on);
    }

    public static void setTransparent(Activity activity, boolean on) {
        setImmersive(activity, on);
    }

    public static void setTransparentStatusBar(Activity activity, boolean on) {
        setImmersive(activity, on);
    }

    public static void setFullScreenMode(Activity activity, boolean fullScreen) {
        setFullScreen(activity, fullScreen);
    }

    /**
     * The forms without a flag always pass true and cannot undo a setting.
     */
    public static void setImmersive(Activity activity) {
        setImmersive(activity, true);
    }

    public static void applyImmersive(Activity activity) {
        setImmersive(activity, true);
    }

    public static void setTranslucent(Activity activity) {
        setImmersive(activity, true);
    }

    public static void setTransparent(Activity activity) {
        setImmersive(activity, true);
    }

    public static void setTranslucentStatus(Activity activity) {
        setTranslucentStatus(activity, true);
    }

    /**
     * These only switch fitting on; turning it off needs setFitsSystemWindows(activity, false).
     */
    public static void setFitsSystemWindows(Activity activity) {
        setFitsSystemWindows(activity, true);
    }

    public static void fitWindow(Activity activity) {
        setFitsSystemWindows(activity, true);
    }

    public static void fitSystemWindow(Activity activity) {
        setFitsSystemWindows(activity, true);
    }

    public static void fitSystemWindows(Activity activity) {
        setFitsSystemWindows(activity, true);
    }

    public static void fitsSystemWindows(Activity activity) {
        setFitsSystemWindows(activity, true);
    }

    public static void applyFitsSystemWindows(Activity activity) {
        setFitsSystemWindows(activity, true);
    }

    /**
     * All three checks give the same API 23 answer as isSupported.
     */
    public static boolean canSetLightMode(Context context) {
        return isSupported(context);
    }

    public static boolean canChangeStatusBar(Context context) {
        return isSupported(context);
    }

    public static boolean isStatusBarSupported(Context context) {
        return isSupported(context);
    }
}
