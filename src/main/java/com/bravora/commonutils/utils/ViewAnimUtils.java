package com.bravora.commonutils.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Short animations that draw the eye to a view: a nudge to a check box the user must tick, a
 * pop when something is selected, a fade-in, and a shake.
 */
public final class ViewAnimUtils {

    private ViewAnimUtils() {
    }

    private static Animator start(Animator animator, Animator.AnimatorListener listener) {
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return animator;
    }

    /** Shakes the view sideways twice (the hint that it must be ticked). */
    public static Animator startHintAnimation(View view, Animator.AnimatorListener listener) {
        float d = 8 * view.getResources().getDisplayMetrics().density;
        ObjectAnimator shake = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, d, -d, d, -d, 0);
        shake.setDuration(500);
        return start(shake, listener);
    }

    public static Animator startAnimation(View view, Animator.AnimatorListener listener) {
        return startHintAnimation(view, listener);
    }

    /** Grows the view a little and back (it was selected). */
    public static Animator playSelectAnim(View view, Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.15f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.15f, 1f));
        set.setDuration(300);
        return start(set, listener);
    }

    /** Fades the view in over duration ms; anchor (may be null) is the view it is shown for. */
    public static Animator playShowAnim(long duration, View anchor, View view, Animator.AnimatorListener listener) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        fade.setDuration(duration);
        return start(fade, listener);
    }

    /** Shakes the view sideways the given times over duration ms. */
    public static Animator startShake(long duration, int times, View view, Animator.AnimatorListener listener) {
        float d = 6 * view.getResources().getDisplayMetrics().density;
        float[] values = new float[times * 2 + 1];
        for (int i = 0; i < times * 2; i++) {
            values[i] = i % 2 == 0 ? d : -d;
        }
        values[times * 2] = 0;
        ObjectAnimator shake = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, values);
        shake.setDuration(duration);
        return start(shake, listener);
    }
}
