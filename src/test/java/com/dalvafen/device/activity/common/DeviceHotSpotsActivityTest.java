package com.dalvafen.device.activity.common;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.chenenyu.router.Router;
import com.dalvafen.device.activity.SelectWifiForQrPairActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

import stubs.lan.LanDeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hotspot step, opened by its route as the confirm screen opens it: with the phone on the
 * camera's Wi-Fi, the camera (LAN stand-in) answers the search and the step hands it, with its
 * ESee id, to the Wi-Fi screen of QR pairing.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceHotSpotsActivityTest {
    private final LanDeviceStandIn device = new LanDeviceStandIn("F24680", "924680135", 1);
    private ActivityController<DeviceHotSpotsActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            // The controller is null if the test failed before building the activity, so the
            // lifecycle teardown runs only when there is one.
            controller.pause().stop().destroy();
        }
        device.stop();
        System.clearProperty("device.lan.address");
        System.clearProperty("device.lan.port.12306");
    }

    @Test
    public void findsTheCameraAndHandsItToWifiSetup() throws Exception {
        System.setProperty("device.lan.address", "127.0.0.1");
        System.setProperty("device.lan.port.12306", String.valueOf(device.start(0)));
        Context app = RuntimeEnvironment.getApplication();
        // The step runs with an active, connected Wi-Fi network, as it would with the phone on the
        // camera's hotspot.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.setDeviceId("F24680");

        Router.build("com.dalvafen.device.activity.common.DeviceHotSpotsActivity").with("bundle_device_setup_info", info)
                .with("local_conn", false).go(app);
        // The activity is built from the intent the router started on the application, so it
        // receives the extras exactly as the router packed them.
        controller = Robolectric.buildActivity(DeviceHotSpotsActivity.class, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()).setup();
        // the page looks for the camera 1.5 s after it shows; the answer comes from the stand-in's thread
        Intent next = null;
        long end = System.currentTimeMillis() + 10000;
        while (next == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            next = shadowOf(controller.get()).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(SelectWifiForQrPairActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("924680135", ((DeviceSetupInfo) next.getSerializableExtra("bundle_device_setup_info")).getEseeId());
    }
}
