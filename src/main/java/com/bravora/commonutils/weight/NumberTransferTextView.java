package com.bravora.commonutils.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shows a whole number (a progress value) and can count up or down to a new one,
 * telling a callback each value it passes.
 */
public class NumberTransferTextView extends AppCompatTextView {

    /** Told each value the view shows. */
    public interface ValueCallback {
        void onValue(int number);
    }

    private int number;
    private ValueCallback callback;
    private ValueAnimator animator;

    public NumberTransferTextView(Context context) {
        super(context);
    }

    public NumberTransferTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberTransferTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setValueCallback(ValueCallback callback) {
        this.callback = callback;
    }

    /** Shows the number at once (stopping a count in progress). */
    public void setNumber(int number) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        show(number);
    }

    public int getNumber() {
        return number;
    }

    /** Counts from the number shown to the new one, about 20 ms a step. */
    public void setNumberWithAnim(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(number, target);
        animator.setDuration(Math.min(2000, 20L * Math.abs(target - number)));
        animator.addUpdateListener(a -> show((int) a.getAnimatedValue()));
        animator.start();
    }

    private void show(int value) {
        number = value;
        setText(String.valueOf(value));
        if (callback != null) {
            callback.onValue(value);
        }
    }
}
