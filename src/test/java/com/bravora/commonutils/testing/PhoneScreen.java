package com.bravora.commonutils.testing;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a screen as a user sees it: the window lays itself out at the phone's size that
 * robolectric.properties sets (1080x1920), then only views that are shown and have a size count.
 */
public final class PhoneScreen {

    private PhoneScreen() {
    }

    /** Lets the window lay itself out, then gives the texts the activity's window shows. */
    public static List<String> texts(Activity activity) {
        ShadowLooper.idleMainLooper();
        return texts(activity.getWindow().getDecorView());
    }

    /** Lets the dialog's window lay itself out, then gives the texts it shows. */
    public static List<String> texts(Dialog dialog) {
        ShadowLooper.idleMainLooper();
        return texts(dialog.getWindow().getDecorView());
    }

    /** The texts of the shown, non-empty text views under {@code root}, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** Whether a user sees {@code view}: shown, with a width and a height. */
    public static boolean visible(View view) {
        return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    /** The first shown text view under {@code root} whose text is {@code text}, or null. */
    public static View find(View root, String text) {
        if (!visible(root)) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps, as a finger does, the middle of the shown text {@code text} in the activity's window. */
    public static void tap(Activity activity, String text) {
        ShadowLooper.idleMainLooper();
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + texts(activity));
        }
        tap(view);
    }

    /**
     * Taps, as a finger does, the middle of {@code view} on its laid-out window: the touch goes down
     * and up through the window's root, so whatever lies over that point takes it.
     */
    public static void tap(View view) {
        ShadowLooper.idleMainLooper();
        if (!visible(view)) {
            throw new AssertionError(view + " is not shown");
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        window.dispatchTouchEvent(down);
        down.recycle();
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        window.dispatchTouchEvent(up);
        up.recycle();
        ShadowLooper.idleMainLooper();
    }

    private static void collect(View view, List<String> texts) {
        if (!visible(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
