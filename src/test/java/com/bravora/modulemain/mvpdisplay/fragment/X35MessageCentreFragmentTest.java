package com.bravora.modulemain.mvpdisplay.fragment;

import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.HomeTestSupport;
import com.dalvafen.modulelist.analytics.DeviceListManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class X35MessageCentreFragmentTest {

    private final HomeTestSupport world = new HomeTestSupport();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        world.stop();
    }

    /** The messages tab's alarm page lists each camera's alarms of today from the cloud, the camera with an alarm first. */
    @Test
    public void alarmPageListsTodaysAlarmsFromTheCloud() throws Exception {
        world.start("1001", "1002");
        world.cloud.addAlarm("1001", "md", 0, System.currentTimeMillis() / 1000L - 60);
        // the first load learns the account's alarm switch, the next one the cameras' alarm nodes
        DeviceListManager devices = world.loadDevices();
        HomeTestSupport.until(() -> UserPreferences.getInstance().isEnablePush());
        world.loadDevices();
        HomeTestSupport.until(() -> devices.findDevice("1001").getAlarm().getPushNode() != null);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        X35MessageCentreFragment centre = new X35MessageCentreFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
        HomeTestSupport.until(() -> {
            // the pull-to-refresh animation runs on the looper's clock
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            List<String> shown = PhoneScreen.texts(host);
            return shown.contains("Cam1001") && shown.contains("Cam1002");
        });

        // the camera with today's alarm first, its alarm under it, then the camera without
        List<String> shown = PhoneScreen.texts(host);
        int alarm = shown.indexOf("Alarm type md");
        assertTrue(shown.indexOf("Cam1001") < alarm && alarm < shown.indexOf("Cam1002"));
    }
}
