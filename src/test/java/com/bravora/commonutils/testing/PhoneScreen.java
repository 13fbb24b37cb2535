package com.bravora.commonutils.testing;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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

    /** A finger on the view at the given fractions of its width and height, through its window. */
    public static void touch(View view, int action, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + x * view.getWidth(), at[1] + y * view.getHeight(), 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    /**
     * What keeps a user from the controls of the laid-out window under {@code root}: each shown
     * view that code uses (one with an id, a clickable, a shown text) that is 0 px, lies (partly)
     * outside the window, or that a tap at its middle does not reach (the topmost clickable there
     * is neither it nor inside it; a view that is not clickable itself only counts when a
     * clickable other than its own is drawn over it). Views
     * scrolled out of their list, pager or scroll view are not shown now and do not count, nor
     * does a container with nothing shown in it (one that code fills, or a web page's view, empty
     * under Robolectric), nor a constraint helper.
     */
    public static List<String> unusable(View root) {
        ShadowLooper.idleMainLooper();
        List<String> faults = new ArrayList<>();
        unusable(root, root, null, faults);
        return faults;
    }

    private static void unusable(View root, View view, Rect scroller, List<String> faults) {
        Rect at = place(view);
        if (view.getVisibility() != View.VISIBLE || view instanceof ConstraintHelper || (scroller != null
                && !(at.isEmpty() ? scroller.contains(at.left, at.top) : Rect.intersects(scroller, at)))) {
            return;
        }
        boolean empty = view instanceof ViewGroup && !view.isClickable();
        for (int i = 0; empty && i < ((ViewGroup) view).getChildCount(); i++) {
            empty = ((ViewGroup) view).getChildAt(i).getVisibility() != View.VISIBLE;
        }
        if (view != root && !empty && (view.getId() != View.NO_ID || view.isClickable()
                || (view instanceof TextView && ((TextView) view).getText().length() > 0))) {
            View hit = hit(root, at.exactCenterX(), at.exactCenterY());
            String fault = at.isEmpty() ? "0 px"
                    : scroller != null && !scroller.contains(at) ? null // partly scrolled out: a user scrolls to it
                    : !new Rect(0, 0, root.getWidth(), root.getHeight()).contains(at) ? "off the window"
                    : view.isClickable() ? (inside(hit, view) ? null : "a tap at its middle reaches " + name(hit))
                    : hit == null || inside(hit, view) || inside(view, hit) || !drawnAfter(root, hit, view) ? null
                    : "it lies under " + name(hit);
            if (fault != null) {
                faults.add(name(view) + " " + at.toShortString() + ": " + fault);
            }
        }
        boolean scrolls = view instanceof ScrollView || view instanceof HorizontalScrollView || view instanceof AbsListView
                || view instanceof NestedScrollView || view instanceof RecyclerView || view instanceof ViewPager;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            unusable(root, ((ViewGroup) view).getChildAt(i), scrolls ? at : scroller, faults);
        }
    }

    private static Rect place(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Whether {@code top} is drawn after {@code view} in the window: later in the view tree's order. */
    private static boolean drawnAfter(View root, View top, View view) {
        List<View> order = new ArrayList<>();
        order(root, order);
        return order.indexOf(top) > order.indexOf(view);
    }

    private static void order(View view, List<View> order) {
        order.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            order(((ViewGroup) view).getChildAt(i), order);
        }
    }

    private static boolean inside(View view, View outer) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == outer) {
                return true;
            }
        }
        return false;
    }

    private static String name(View view) {
        if (view == null) {
            return "nothing";
        }
        String id = view.getId() == View.NO_ID ? "" : "#" + Integer.toHexString(view.getId());
        try {
            id = view.getId() == View.NO_ID ? "" : "#" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException generated) {
            // an id that code made: its number
        }
        return view.getClass().getSimpleName() + id + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
    }

    /** The view that a touch at (x, y) of the window goes to: the topmost clickable under it. */
    private static View hit(View view, float x, float y) {
        if (view.getVisibility() != View.VISIBLE || !place(view).contains((int) x, (int) y)) {
            return null;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = hit(((ViewGroup) view).getChildAt(i), x, y);
            if (found != null) {
                return found;
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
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
