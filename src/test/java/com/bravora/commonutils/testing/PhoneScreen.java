package com.bravora.commonutils.testing;

import android.app.Activity;
import android.app.Dialog;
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
