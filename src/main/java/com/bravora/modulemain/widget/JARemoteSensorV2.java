package com.bravora.modulemain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The PTZ pad of the older live-view pages: a finger held on it turns the camera (0 up, 1 down,
 * 2 left, 3 right) until it lifts (15 stop). The pad lights up while active; its front picture and
 * the round knob can be set.
 */
public class JARemoteSensorV2 extends FrameLayout implements View.OnTouchListener {

    /** Stop state. */
    public static final int STOP = 15;

    /** Told the state the finger asks for and when a touch starts or ends. */
    public interface SensorListener {
        void onSensorDirection(int state);

        default void onSensorActive() {
        }

        default void onSensorInactive() {
        }

        default void onSensorTouch(boolean start) {
        }
    }

    private final ImageView front;
    private final ImageView knob;
    private SensorListener listener;
    private boolean started;
    private int state = STOP;

    public JARemoteSensorV2(Context context) {
        this(context, null);
    }

    public JARemoteSensorV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        front = new ImageView(context);
        knob = new ImageView(context);
        addView(front, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(knob, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        setOnTouchListener(this);
        deactivate();
    }

    public void setListener(SensorListener listener) {
        this.listener = listener;
    }

    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setBackgroundFront(int resId) {
        front.setImageResource(resId);
    }

    public void setRoundIcon(int resId) {
        knob.setImageResource(resId);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        if (state != STOP && listener != null) {
            listener.onSensorDirection(STOP);
        }
        state = STOP;
        started = false;
    }

    /** Shows the pad lit (a touch goes on). */
    public void activate() {
        setAlpha(1f);
    }

    public void deactivate() {
        setAlpha(0.6f);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!started) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onSensorTouch(true);
                    listener.onSensorActive();
                }
                // fall through: the first touch already asks for a side
            case MotionEvent.ACTION_MOVE:
                int next = stateOf(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f);
                if (next != state) {
                    state = next;
                    if (listener != null) {
                        listener.onSensorDirection(next);
                    }
                }
                return true;
            default:
                if (state != STOP && listener != null) {
                    listener.onSensorDirection(STOP);
                }
                state = STOP;
                if (listener != null) {
                    listener.onSensorTouch(false);
                    listener.onSensorInactive();
                }
                return true;
        }
    }

    private int stateOf(float dx, float dy) {
        float dead = Math.min(getWidth(), getHeight()) / 8f;
        if (Math.abs(dx) < dead && Math.abs(dy) < dead) {
            return STOP;
        }
        if (Math.abs(dy) >= Math.abs(dx)) {
            return dy < 0 ? 0 : 1;
        }
        return dx < 0 ? 2 : 3;
    }
}
