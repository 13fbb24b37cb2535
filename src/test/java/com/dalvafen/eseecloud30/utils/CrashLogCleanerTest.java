/*
 * Checks that CrashLogCleaner, once scheduled, trims a native crash-dump folder of 22 files down
 * to the 10 with the newest modification times and stores that count. The until helper polls a
 * condition, idling the main looper and sleeping 20 ms between checks, and fails after 15 seconds.
 * The idling and sleeping together let both main-looper work and work on other threads finish.
 */
package com.dalvafen.eseecloud30.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.bravora.commonutils.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.function.BooleanSupplier;

/** The crash-log cleaner the Application's start schedules: old native crash dumps are trimmed to the newest ten. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogCleanerTest {

    private static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Fails the test once 15 seconds pass without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void trimsNativeDumpsToTheNewestTen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences share = app.getSharedPreferences("crash_file", Context.MODE_PRIVATE);
        // the start has run once: later starts count and trim
        until(() -> !share.getBoolean("is_first", true));
        File dir = new File(FileUtil.getStoragePath("") + "/native");
        dir.mkdirs();
        for (int i = 0; i < 22; i++) {
            File dump = new File(dir, "dump" + i);
            dump.createNewFile();
            // Times rise with i, from 1,000,000 ms for dump0 to 1,021,000 ms for dump21, so the
            // ten newest are dump12 through dump21.
            dump.setLastModified(1_000_000L + i * 1000L);
        }

        CrashLogCleaner.schedule(app);

        // native_num in the crash_file preferences is the count the cleaner stores; waiting for 10
        // means the trim has run.
        until(() -> share.getInt("native_num", 0) == 10);
        assertEquals(10, dir.listFiles().length);
        assertTrue(new File(dir, "dump21").exists());
        // dump11 is the eleventh newest file, the newest one that must be gone.
        assertTrue(!new File(dir, "dump11").exists());
    }
}
