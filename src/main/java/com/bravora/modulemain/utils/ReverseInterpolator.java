/*
 * Runs another interpolator's curve backwards in time.
 */
package com.bravora.modulemain.utils;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * 反向插值器-把要用的插值器反向的给出来
 */
public class ReverseInterpolator implements Interpolator {

    private final Interpolator interpolator;

    public ReverseInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public ReverseInterpolator() {
        this(new LinearInterpolator());
    }

    @Override
    public float getInterpolation(float v) {
        // With v = 0.25 the wrapped interpolator is asked for 0.75.
        return interpolator.getInterpolation(1 - v);
    }
}
