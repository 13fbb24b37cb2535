/*
 * Checks that connecting a camera through JAConnector produces the ACTION_CONNECT broadcasts that
 * add-device tasks listen for. The test writes a one-camera devices file and points the
 * jastub.devices property at it. It registers a receiver, connects, and then polls until state 6
 * is heard or 5 s pass. It asserts that the first broadcast carries state 0, that state 6 arrives,
 * and that getRealStatus agrees with it.
 */
package com.app.jagles.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The add-device tasks' connect: JAConnector reports the camera's connection states as the
 * "ja_result_connect" broadcasts they listen for.
 */
@RunWith(RobolectricTestRunner.class)
public class JAConnectorTest {

    @Test
    public void connectStatesArriveAsBroadcasts() throws Exception {
        File cameras = File.createTempFile("cameras", ".txt");
        cameras.deleteOnExit();
        try (FileWriter writer = new FileWriter(cameras)) {
            // The camera line holds the id, the credentials as user:password, and a channel count
            // of 1.
            writer.write("NEWCAM admin:1234 1\n");
        }
        System.setProperty("jastub.devices", cameras.getAbsolutePath());
        Context context = RuntimeEnvironment.getApplication();
        final List<String> heard = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Each broadcast is recorded as message=state, with -1 when the state extra is
                // missing.
                heard.add(intent.getStringExtra("ja_key_connect_message") + "="
                        + intent.getIntExtra("ja_key_connect_state", -1));
            }
        }, new IntentFilter(JAConnector.ACTION_CONNECT));

        JAConnector.initialize(context);
        // the task sends the credentials as "user:password"
        assertEquals(0, JAConnector.connectDevice("NEWCAM", "NEWCAM", "admin:1234", 0, 0));
        long end = System.currentTimeMillis() + 5000;
        // Receivers run on the main looper, which Robolectric only advances when told to. The loop
        // therefore sleeps 20 ms and then idles the looper on each pass.
        while (!heard.contains("NEWCAM=6") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("NEWCAM=0", heard.get(0));
        assertTrue(heard.contains("NEWCAM=6"));
        assertEquals(6, JAConnector.getRealStatus("NEWCAM"));
    }
}
