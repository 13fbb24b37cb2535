/*
 * Singleton transform step for an AsyncChain: it casts the incoming value to a Drawable, tints it
 * in place with one fixed colour and returns that same object.
 */
package com.bravora.modulemain.x350.model;

import android.graphics.drawable.Drawable;

import com.bravora.commonutils.utils.AsyncChain;

public final class DrawableAdjuster implements AsyncChain.Transform {

    public static final DrawableAdjuster INSTANCE = new DrawableAdjuster();

    private DrawableAdjuster() {
    }

    @Override
    public final Object apply(Object value) {
        // Any value that is not a Drawable fails here with a ClassCastException.
        Drawable drawable = (Drawable) value;
        // the tint of the copy button on the 4G page
        drawable.setTint(0xFF3E78C4);
        return drawable;
    }
}
