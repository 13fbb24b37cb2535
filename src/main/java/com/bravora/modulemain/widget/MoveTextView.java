package com.bravora.modulemain.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A label the user drags inside a frame (the OSD text over a preview): it stays within the bounds
 * given and tells its listener its new top-left position in pixels once the drag ends.
 */
public class MoveTextView extends AppCompatTextView {

    /** Hears where the label was dragged to (left and top, in pixels of the frame). */
    public interface OnPositionChangeListener {
        void onPositionChanged(double x, double y);
    }

    private int boundWidth;
    private int boundHeight;
    private float downX;
    private float downY;
    private OnPositionChangeListener listener;

    public MoveTextView(Context context) {
        super(context);
    }

    /** The frame's size, which the label may not leave. */
    public void setMoveBounds(int width, int height) {
        boundWidth = width;
        boundHeight = height;
    }

    public void setOnPositionChangeLister(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX() - getX();
                downY = event.getRawY() - getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setX(clamp(event.getRawX() - downX, boundWidth - getWidth()));
                setY(clamp(event.getRawY() - downY, boundHeight - getHeight()));
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onPositionChanged(getX(), getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private static float clamp(float value, int max) {
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }
}
