package com.bravora.commonutils.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

/**
 * The animators screens reuse: an endless spin (loading and refresh icons) and a change of a
 * view's height (folding panels and lists in and out). They are made, not started.
 */
public class AnimUtils {

    private AnimUtils() {
    }

    /** Turns the view from one angle to another over duration ms, over and over, evenly. */
    public static ObjectAnimator createRotateAnimator(float from, float to, int duration, View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, from, to);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    public static ObjectAnimator rotate(float from, float to, int duration, View view) {
        return createRotateAnimator(from, to, duration, view);
    }

    /** Changes the view's height from one value to another (pixels) over duration ms. */
    /** Animates the height of every view of the list together from one value to another. */
    public static ValueAnimator createHeightAnimator(int from, int to, int duration, java.util.List<View> views) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            for (View view : views) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null) {
                    params.height = (int) a.getAnimatedValue();
                    view.setLayoutParams(params);
                }
            }
        });
        return animator;
    }

    public static ValueAnimator createHeightAnimator(int from, int to, int duration, View view) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.height = (int) a.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        return animator;
    }

    public static ValueAnimator createAnimator(int from, int to, int duration, View view) {
        return createHeightAnimator(from, to, duration, view);
    }
}
