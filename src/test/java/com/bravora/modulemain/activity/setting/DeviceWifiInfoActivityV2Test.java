/*
 * Opens the Wi-Fi info screen from the settings menu of a camera on "Home" and checks that the
 * current line reads "Home (connected)". It enters a new SSID and password and saves, which starts
 * the Wi-Fi config page. The test builds that page and advances the looper a second at a time
 * until the page finishes with RESULT_OK. It hands the result back to the info screen. The line
 * must then read "Office (connected)", and the camera must hold the new SSID and password.
 */
package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.R;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The camera's Wi-Fi from its settings menu: the network it is on, and a new network sent to it
 * through the Wi-Fi config page, which waits until the camera has joined it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceWifiInfoActivityV2Test {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void newNetworkIsJoinedByTheCamera() throws Exception {
        DeviceWrapper device = support.start("5013", 1, "wifiSsid=\"Home\"", "wifiState=\"connected\"");
        SettingsTestSupport.routes(DeviceWifiInfoActivityV2.class);
        SingleSettingActivityV2 menu = support.openMenu(SingleSettingActivityV2.class, "5013");
        Intent open = SettingsTestSupport.open(menu, menu.getStringRes(StringResourceIds.wifiInfoTitle),
                DeviceWifiInfoActivityV2.class);

        DeviceWifiInfoActivityV2 screen = support.build(DeviceWifiInfoActivityV2.class, open);
        TextView current = screen.findViewById(R.id.device_wifi_current_tv);
        assertEquals("Home (connected)", current.getText().toString());
        ((EditText) screen.findViewById(R.id.device_wifi_ssid_et)).setText("Office");
        ((EditText) screen.findViewById(R.id.device_wifi_password_et)).setText("secret1");
        PhoneScreen.tap(screen.findViewById(R.id.device_wifi_save_tv));

        // the Wi-Fi config page sends the network and asks the camera for its link until it has joined
        Intent sent = SettingsTestSupport.started(screen, DeviceGatayConfigWiFiActivity.class);
        DeviceGatayConfigWiFiActivity config = support.build(DeviceGatayConfigWiFiActivity.class, sent);
        // Each poll moves the looper clock on by one second, so delayed work posted by the page
        // runs between checks.
        SettingsTestSupport.until(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return config.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        // Robolectric does not pass results between activities on its own. receiveResult hands the
        // config page's result code and intent to the info screen, which then updates its current
        // line.
        shadowOf(screen).receiveResult(sent, shadowOf(config).getResultCode(), shadowOf(config).getResultIntent());
        assertEquals("Office (connected)", current.getText().toString());

        // The check reads from the camera rather than from the screen, to show the network reached
        // it.
        DeviceSettings camera = SettingsTestSupport.reread(device);
        assertEquals("Office", camera.getWifiSsid());
        assertEquals("secret1", camera.getWifiPassword());
    }
}
