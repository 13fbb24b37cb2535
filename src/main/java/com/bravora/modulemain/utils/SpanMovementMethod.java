package com.bravora.modulemain.utils;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * Lets the clickable spans of a text view (links inside help texts and banners) receive taps.
 */
public class SpanMovementMethod extends LinkMovementMethod {

    private static SpanMovementMethod instance;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new SpanMovementMethod();
        }
        return instance;
    }
}
