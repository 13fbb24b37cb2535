package com.bravora.modulemain.helper.settings;

import android.content.Context;
import android.view.View;

/**
 * One control of the live view that is no button of a function bar (the talk/call button, the
 * PTZ touch pad, the rule view): follows the bar's enabled state (see
 * {@link DisplayImageHelper#addButtonHelper}), is shown or hidden with an optional fade, and
 * remembers while it is shown whether a finger is on it.
 */
public class CallButtonHelper {

    private static final long FADE_MILLIS = 200;

    protected final View view;
    private boolean attached;
    private boolean touching;

    public CallButtonHelper(Context context, View view) {
        this.view = view;
    }

    /** Starts following touches on the view (a PTZ pad reports a held direction). */
    public void attach() {
        if (attached || view == null) {
            return;
        }
        attached = true;
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            touching = action == android.view.MotionEvent.ACTION_DOWN
                    || action == android.view.MotionEvent.ACTION_MOVE;
            return false;
        });
    }

    public void detach() {
        if (view != null) {
            view.setOnTouchListener(null);
        }
        attached = false;
        touching = false;
    }

    /** True while a finger is on the view. */
    public boolean isTouching() {
        return touching;
    }

    public void setEnabled(boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.4f);
        if (!enabled) {
            touching = false;
        }
    }

    public boolean isShown() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void show() {
        setVisibility(View.VISIBLE, false);
    }

    public void hide() {
        setVisibility(View.GONE, false);
    }

    /** Shows or hides the view; animate fades it in or out. */
    public void setVisibility(int visibility, boolean animate) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        if (view.getVisibility() == visibility) {
            view.setAlpha(view.isEnabled() ? 1f : 0.4f);
            return;
        }
        if (visibility != View.VISIBLE) {
            touching = false;
        }
        if (!animate) {
            view.setAlpha(view.isEnabled() ? 1f : 0.4f);
            view.setVisibility(visibility);
            return;
        }
        float target = view.isEnabled() ? 1f : 0.4f;
        if (visibility == View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(target).setDuration(FADE_MILLIS).start();
        } else {
            view.animate().alpha(0f).setDuration(FADE_MILLIS)
                    .withEndAction(() -> {
                        view.setVisibility(visibility);
                        view.setAlpha(target);
                    }).start();
        }
    }

    public void setVisible(int visibility, boolean animate) {
        setVisibility(visibility, animate);
    }
}
