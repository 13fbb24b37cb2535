/*
 * Checks the older time-zone step in three phases. First the test connects to a FakeCamera with
 * the old login. Then it runs TaskSetTimezone with a new password queued on the setup info.
 * Finally it reconnects with that new password. A finished report, and the password on info
 * changing from old to new1, show that the step ran. The second connection reaching status 6 shows
 * that the camera now accepts the new login.
 */
package com.dalvafen.device.task.dev;

import android.app.Activity;
import android.os.Looper;

import com.app.jagles.channel.FakeCamera;
import com.app.jagles.connect.JAConnector;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.VConInfo;
import com.dalvafen.device.task.TaskProbe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older time-zone step on a connected camera (stand-in): the camera takes the zone and the new
 * login in the remote-setup form, answers success, and from then on logs in with the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskSetTimezoneTest {

    @Test
    public void setsZoneAndNewLogin() throws Exception {
        FakeCamera.install("TZCAM admin:old 1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JAConnector.initialize(activity);
        // Connects with the same user:password pair the camera was installed with, so the step
        // starts on a live connection.
        JAConnector.connectDevice("TZCAM", "TZCAM", "admin:old", 0, 0);
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 s in 20 ms steps for status 6, idling the main looper on each pass.
        while (JAConnector.getRealStatus("TZCAM") != 6 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        DeviceSetupInfo info = new DeviceSetupInfo();
        // Uses the same id that connectDevice was given above.
        info.setConnectId("TZCAM");
        info.setDeviceUser("admin");
        info.setDevicePassword("old");
        // This is the password the step is expected to send. Once the step is done, it stands as
        // the device password on info, as the assertion below checks.
        info.setPasswordNeedToSet("new1");
        info.setVconInfo(new VConInfo());

        TaskSetTimezone task = new TaskSetTimezone(activity, DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE, 10);
        TaskProbe probe = new TaskProbe();
        task.setListener(probe);
        try {
            task.exec(0, info);
            assertEquals("finished", probe.next().kind);
            assertEquals("new1", info.getDevicePassword());
        } finally {
            task.release();
        }

        // Drops the old login first, so status 6 below can only come from the connection made with
        // admin:new1.
        JAConnector.disconnectDevice("TZCAM", 0);
        JAConnector.connectDevice("TZCAM", "TZCAM", "admin:new1", 0, 0);
        end = System.currentTimeMillis() + 5000;
        while (JAConnector.getRealStatus("TZCAM") != 6 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(6, JAConnector.getRealStatus("TZCAM"));
        JAConnector.disconnectDevice("TZCAM", 0);
    }
}
