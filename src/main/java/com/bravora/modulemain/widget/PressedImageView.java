/*
 * An image view that drops to 40% opacity while pressed and returns to full opacity on release,
 * giving touch feedback without a pressed-state drawable.
 */
package com.bravora.modulemain.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class PressedImageView extends AppCompatImageView {
    public PressedImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            this.setAlpha(0.4f);
        } else {
            this.setAlpha(1f);
        }
    }
}
