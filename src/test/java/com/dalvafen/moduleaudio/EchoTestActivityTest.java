/*
 * Checks the echo test screen of the audio module. The version view shows the processor's version,
 * pressing it creates EchoTest/dst.pcm under external storage, and releasing it stops the
 * processor. touch builds a MotionEvent with the given action at 0,0 and dispatches it straight to
 * the view, without going through the window.
 */
package com.dalvafen.moduleaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import com.dalvafen.moduleaudio.core.AudProcessor;

/** The echo test screen: a press records through the processor into EchoTest/dst.pcm, a release stops. */
@RunWith(RobolectricTestRunner.class)
public class EchoTestActivityTest {

    private static void touch(TextView view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // Recycled after dispatch because obtain takes the event from a shared pool.
        event.recycle();
    }

    @Test
    public void pressRecordsIntoThePcmFileAndReleaseStops() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextView version = controller.get().findViewById(R$id.textVersion);
        assertEquals(AudProcessor.a().getVersion(), version.getText().toString());

        touch(version, MotionEvent.ACTION_DOWN);
        File pcm = new File(Environment.getExternalStorageDirectory(), "EchoTest/dst.pcm");
        // The file exists right after the press, so it is created while the down event is handled.
        assertTrue(pcm.exists());
        touch(version, MotionEvent.ACTION_UP);

        // stopped: the processor is no longer running, so a second stop answers -1
        assertEquals(-1, AudProcessor.a().stop());
        controller.destroy();
    }
}
