package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bravora.modulemain.R;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The camera's Wi-Fi from its settings menu: the network it is on, and a new network sent to it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceWifiInfoActivityV2Test {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void newNetworkIsKeptByTheCamera() throws Exception {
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
        screen.findViewById(R.id.device_wifi_save_tv).performClick();
        SettingsTestSupport.until(() -> current.getText().toString().startsWith("Office"));

        DeviceSettings camera = SettingsTestSupport.reread(device);
        assertEquals("Office", camera.getWifiSsid());
        assertEquals("secret1", camera.getWifiPassword());
    }
}
