package com.dalvafen.device.task.setup;

import android.app.Activity;
import android.os.Looper;

import com.app.jagles.channel.FakeCamera;
import com.app.jagles.connect.JAConnector;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskProbe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The time-zone step of adding a camera (stand-in camera): sets zone and clock on the camera, and
 * a new login only when one is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class SetTimezoneTaskTest {

    @Test
    public void sharedCameraKeepsItsLoginWhenNoNewOneIsChosen() throws Exception {
        FakeCamera.install("TZSHARE admin:old 1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // connected as the connect step before it leaves the camera
        JAConnector.initialize(activity);
        JAConnector.connectDevice("TZSHARE", "TZSHARE", "admin:old", 0, 0);
        long end = System.currentTimeMillis() + 5000;
        while (JAConnector.getRealStatus("TZSHARE") != 6 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.setEseeId("TZSHARE");
        info.setDeviceUser("admin");
        info.setDevicePassword("old");
        info.setChannelCount(1);
        // added as a share: no new password is sent to the camera
        info.setAddMode(1);
        info.setPasswordNeedToSet("");

        SetTimezoneTask task = new SetTimezoneTask(activity, DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE, 30);
        TaskProbe probe = new TaskProbe();
        task.setListener(probe);
        try {
            task.exec(0, info);
            assertEquals("finished", probe.next().kind);
            assertEquals("old", info.getDevicePassword());
        } finally {
            task.release();
            JAConnector.disconnectDevice("TZSHARE", 0);
        }
    }
}
