package com.dalvafen.device.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * The progress (0 to the maximum, 100 unless set) of a setup screen, counting up one step at a
 * time on the main thread: every step goes through the callback's onValueChanged, which may
 * replace the new value (a positive return) or keep it (0); stepping past the maximum means the
 * time ran out and calls onTimeout. It also runs the screen's delayed work (post, postDelayed).
 */
public class ProgressController extends Handler {

    /** Told each new value and when the time runs out. */
    public interface TimeoutCallback {
        /** The value to go on from (positive), or 0 to keep newVal. */
        int onValueChanged(ProgressController handler, int newVal);

        /** The progress passed its maximum; true when the screen handled it as a failure. */
        boolean onTimeout(ProgressController handler);
    }

    private final Runnable step = this::step;
    private TimeoutCallback callback;
    private int value;
    private int maxProgress = 100;
    private long stepInterval = 1000;
    private long delayInterval;
    private boolean running;

    public ProgressController() {
        super(Looper.getMainLooper());
    }

    public void setTimeoutCallback(TimeoutCallback callback) {
        this.callback = callback;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /** Time (ms) from one step to the next. */
    public void setStepInterval(long millis) {
        stepInterval = millis;
    }

    /** As setStepInterval. */
    public void setUpdateInterval(long millis) {
        setStepInterval(millis);
    }

    /** Extra time (ms) before the first step after a start. */
    public void setDelayInterval(long millis) {
        delayInterval = millis;
    }

    public int getValue() {
        return value;
    }

    /** Counts up from startValue. */
    public void start(int startValue) {
        value = startValue;
        running = true;
        removeCallbacks(step);
        postDelayed(step, delayInterval + stepInterval);
    }

    /** Counts up from 0 again, the first step after millis (and the delay interval). */
    public void restart(int millis) {
        value = 0;
        running = true;
        removeCallbacks(step);
        postDelayed(step, Math.max(0, millis) + delayInterval + stepInterval);
    }

    /** Jumps to newVal at once, through onValueChanged. */
    public void setProgress(int newVal) {
        change(newVal);
    }

    /** As setProgress. */
    public void setValue(int newVal) {
        setProgress(newVal);
    }

    /** Stops counting (posted work still runs). */
    public void stop() {
        running = false;
        removeCallbacks(step);
    }

    /** Stops counting and drops the posted work. */
    public void cancel() {
        running = false;
        removeCallbacksAndMessages(null);
    }

    private void step() {
        if (!running) {
            return;
        }
        if (value + 1 > maxProgress) {
            running = false;
            if (callback != null) {
                callback.onTimeout(this);
            }
            return;
        }
        change(value + 1);
        if (running) {
            postDelayed(step, stepInterval);
        }
    }

    private void change(int newVal) {
        int adjusted = callback == null ? 0 : callback.onValueChanged(this, newVal);
        value = adjusted > 0 ? adjusted : newVal;
    }
}
