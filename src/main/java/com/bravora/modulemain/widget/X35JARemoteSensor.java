package com.bravora.modulemain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The round PTZ pad of the live view: a finger held on it turns the camera towards that side
 * (1 up, 2 down, 3 left, 4 right) until it lifts (0 stop). In mode 1 the camera only pans, in mode
 * 2 it only tilts; the listener is told the direction, whoever checks the mode.
 */
public class X35JARemoteSensor extends FrameLayout implements View.OnTouchListener {

    /** Told the direction the finger asks for, 0 when it lifts. */
    public interface SensorListener {
        void onDirection(int direction);
    }

    /** Told when the pad is shown or hidden. */
    public interface VisibilityListener {
        void onVisibilityChanged(int visibility);
    }

    private SensorListener listener;
    private VisibilityListener visibilityListener;
    private int currentMode;
    private int direction;
    private boolean started;
    private View indicator;

    public X35JARemoteSensor(Context context) {
        this(context, null);
    }

    public X35JARemoteSensor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    /** The pad answers touches while it has a listener (the live bar sets one when it shows the pad). */
    public void setListener(SensorListener listener) {
        this.listener = listener;
        started = listener != null;
    }

    public void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    /** 0 every side, 1 pan only, 2 tilt only. */
    public int getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(int mode) {
        currentMode = mode;
    }

    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    /** Starts answering touches. */
    public void start() {
        started = true;
    }

    /** Stops answering touches; a held direction is let go. */
    public void stop() {
        release();
        started = false;
    }

    public void enable() {
        setEnabled(true);
        start();
    }

    public void disable() {
        stop();
        setEnabled(false);
    }

    /** Lets go of a held direction. */
    public void release() {
        if (direction != 0) {
            direction = 0;
            if (listener != null) {
                listener.onDirection(0);
            }
        }
    }

    public void reset() {
        release();
        currentMode = 0;
    }

    /** Shows the mark of the held side (the pad's first child). */
    public void showIndicator() {
        if (getChildCount() > 0) {
            indicator = getChildAt(0);
            indicator.setVisibility(VISIBLE);
        }
    }

    public void hideIndicator() {
        if (indicator != null) {
            indicator.setVisibility(GONE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!started || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int next = directionOf(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f);
                if (next != direction) {
                    direction = next;
                    if (listener != null) {
                        listener.onDirection(next);
                    }
                }
                return true;
            default:
                release();
                return true;
        }
    }

    /** The side of the pad a point (from its centre) lies on; the dead centre is 0. */
    private int directionOf(float dx, float dy) {
        float dead = Math.min(getWidth(), getHeight()) / 8f;
        if (Math.abs(dx) < dead && Math.abs(dy) < dead) {
            return 0;
        }
        if (Math.abs(dy) >= Math.abs(dx)) {
            return dy < 0 ? 1 : 2;
        }
        return dx < 0 ? 3 : 4;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visibility);
        }
    }
}
