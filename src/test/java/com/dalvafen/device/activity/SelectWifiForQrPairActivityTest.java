package com.dalvafen.device.activity;

import android.content.Intent;
import android.widget.EditText;

import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.pojo.DeviceSetupInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wi-Fi setup by QR pairing, its first step: the Wi-Fi screen (opened by its route) hands the
 * network typed in to the pairing QR screen, inside the setup.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectWifiForQrPairActivityTest {

    private ActivityController<SelectWifiForQrPairActivity> controller;

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        controller.pause().stop().destroy();
    }

    @Test
    public void handsTheNetworkToTheQrScreen() {
        butterknife.internal.ClickGuard.reset();
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.setEseeId("123456789");
        Router.build("com.dalvafen.device.activity.SelectWifiForQrPairActivity").with("bundle_device_setup_info", info)
                .go(RuntimeEnvironment.getApplication());
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(SelectWifiForQrPairActivity.class, route).setup();
        SelectWifiForQrPairActivity screen = controller.get();

        ((EditText) screen.findViewById(R.id.item_wifi)).setText("HomeNet");
        ((EditText) screen.findViewById(R.id.item_wifi_password)).setText("password1");
        screen.findViewById(R.id.g5).performClick();
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(QrPairCodeActivity.class.getName(), next.getComponent().getClassName());
        DeviceSetupInfo handed = (DeviceSetupInfo) next.getSerializableExtra("bundle_device_setup_info");
        assertEquals("HomeNet", handed.getUserWifi().getSSID());
        assertEquals("password1", handed.getUserWifi().getPassword());
    }
}
