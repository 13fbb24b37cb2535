package com.bravora.commonutils.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

/**
 * One place for the app's timers, run on the main thread. A timer is registered (and gets an id)
 * with its delay, then started, stopped (restarting later from the full delay), paused (resuming
 * with what was left) and removed by that id. A repeating timer fires again every interval until
 * stopped. Its listener is told the id.
 */
public final class TimerManager {

    /** Told when a timer fires. */
    public interface TimerListener {
        void onTimer(int id);
    }

    private static final class Timer implements Runnable {
        final int id;
        final long delayMs;
        final long intervalMs;
        final TimerListener listener;
        long dueAt;
        long remainingMs;
        boolean running;

        Timer(int id, long delayMs, long intervalMs, TimerListener listener) {
            this.id = id;
            this.delayMs = delayMs;
            this.intervalMs = intervalMs;
            this.listener = listener;
            this.remainingMs = delayMs;
        }

        @Override
        public void run() {
            TimerManager manager = getInstance();
            if (intervalMs > 0) {
                manager.post(this, intervalMs);
            } else {
                running = false;
                remainingMs = delayMs;
            }
            listener.onTimer(id);
        }
    }

    private static final TimerManager INSTANCE = new TimerManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<Timer> timers = new SparseArray<>();
    private int nextId;

    private TimerManager() {
    }

    public static TimerManager getInstance() {
        return INSTANCE;
    }

    private synchronized int register(long delayMs, long intervalMs, TimerListener listener) {
        int id = nextId++;
        timers.put(id, new Timer(id, delayMs, intervalMs, listener));
        return id;
    }

    private void post(Timer timer, long delayMs) {
        timer.running = true;
        timer.dueAt = SystemClock.uptimeMillis() + delayMs;
        handler.removeCallbacks(timer);
        handler.postDelayed(timer, delayMs);
    }

    private synchronized Timer timer(int id) {
        return timers.get(id);
    }

    /** Registers a one-shot timer of the given milliseconds, not started. */
    public int addTimer(int delayMs, TimerListener listener) {
        return register(delayMs, 0, listener);
    }

    /** Registers a one-shot timer of the given milliseconds, not started. */
    public int schedule(int delayMs, TimerListener listener) {
        return register(delayMs, 0, listener);
    }

    /** Registers a timer that first fires after firstDelayMs, then every intervalMs; not started. */
    public int scheduleRepeating(int intervalMs, int firstDelayMs, TimerListener listener) {
        return register(firstDelayMs, Math.max(1, intervalMs), listener);
    }

    /** Registers and starts a one-shot timer of the given milliseconds. */
    public int start(int delayMs, TimerListener listener) {
        int id = register(delayMs, 0, listener);
        start(id);
        return id;
    }

    public int addTask(int delayMs, TimerListener listener) {
        return start(delayMs, listener);
    }

    /** Starts (or restarts) the timer from its full delay. */
    public void start(int id) {
        Timer t = timer(id);
        if (t != null) {
            t.remainingMs = t.delayMs;
            post(t, t.delayMs);
        }
    }

    public void startTimer(int id) {
        start(id);
    }

    /** Stops the timer; it stays registered. */
    public void stop(int id) {
        Timer t = timer(id);
        if (t != null) {
            handler.removeCallbacks(t);
            t.running = false;
            t.remainingMs = t.delayMs;
        }
    }

    public void stopTimer(int id) {
        stop(id);
    }

    /** Holds the timer, keeping the time it had left. */
    public void pause(int id) {
        Timer t = timer(id);
        if (t != null && t.running) {
            handler.removeCallbacks(t);
            t.running = false;
            t.remainingMs = Math.max(0, t.dueAt - SystemClock.uptimeMillis());
        }
    }

    public void pauseTask(int id) {
        pause(id);
    }

    /** Runs a paused timer on with the time it had left. */
    public void resume(int id) {
        Timer t = timer(id);
        if (t != null && !t.running) {
            post(t, t.remainingMs);
        }
    }

    public void resumeTask(int id) {
        resume(id);
    }

    /** Milliseconds until the timer fires; 0 when it isn't running or is unknown. */
    public long getRemainingTime(int id) {
        Timer t = timer(id);
        return t == null || !t.running ? 0 : Math.max(0, t.dueAt - SystemClock.uptimeMillis());
    }

    /** Stops the timer and forgets it. */
    public void removeTimer(int id) {
        stop(id);
        synchronized (this) {
            timers.remove(id);
        }
    }

    public void cancel(int id) {
        removeTimer(id);
    }

    public void release(int id) {
        removeTimer(id);
    }

    public void removeTask(int id) {
        removeTimer(id);
    }

    public void unregister(int id) {
        removeTimer(id);
    }
}
