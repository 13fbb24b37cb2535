/*
 * Exercises the shared TimerManager instance on the main looper: addTimer registers a 2000 ms
 * timer whose callback receives the timer id, and idleFor advances Robolectric's clock so posted
 * callbacks run. One sequence covers start, pause, resume and stop, and the timer is removed at
 * the end because the singleton outlives this test.
 */
package com.bravora.commonutils.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Timers fire once started, keep their time left while paused, and stay silent once stopped. */
@RunWith(RobolectricTestRunner.class)
public class TimerManagerTest {

    @Test
    public void startPauseResumeAndStop() {
        TimerManager timers = TimerManager.getInstance();
        List<Integer> fired = new ArrayList<>();
        // Adding alone must not run the timer; three idle seconds pass with no call.
        int id = timers.addTimer(2000, fired::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, fired.size());

        timers.startTimer(id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Paused after 1500 of 2000 ms, so 500 ms are left; five idle seconds must not fire it.
        timers.pause(id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, fired.size());
        timers.resume(id);
        // 600 ms covers the remaining 500 ms, so exactly one call arrives, carrying the id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, fired.size());
        assertEquals(id, (int) fired.get(0));

        timers.startTimer(id);
        // Stopped right after a restart, so three idle seconds leave the count at one.
        timers.stopTimer(id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, fired.size());
        timers.removeTimer(id);
    }
}
