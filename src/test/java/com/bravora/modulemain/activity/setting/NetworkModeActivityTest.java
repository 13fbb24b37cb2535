/*
 * Opens the network mode screen from the settings menu of a camera started in mode "Wifi", and
 * checks which views show before and after one click. It then rereads the network mode the camera
 * holds. The shared SettingsTestSupport starts the camera and builds the screens, and the teardown
 * stops it.
 */
package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.bravora.modulemain.R;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The camera's network mode: opened from its settings menu, switched to 4G, kept by the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkModeActivityTest {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void chosenModeIsKeptByTheCamera() throws Exception {
        DeviceWrapper device = support.start("5003", 1, "networkMode=\"Wifi\"", "wifiPassword=\"secret\"");
        SettingsTestSupport.routes(NetworkModeActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleSettingActivityV2.class)
                .putExtra("uid_key", "5003");
        SingleSettingActivityV2 menu = support.build(SingleSettingActivityV2.class, intent);
        // The menu row is opened only after the menu's deviceReady flag is set.
        SettingsTestSupport.until(() -> menu.deviceReady);

        Intent mode = SettingsTestSupport.open(menu, menu.getStringRes(StringResourceIds.networkModeTitle), NetworkModeActivity.class);
        NetworkModeActivity screen = support.build(NetworkModeActivity.class, mode);
        // Both visibility checks go by view id alone. After the click, the second view must have
        // turned from GONE to VISIBLE.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.aB).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.kc).getVisibility());
        screen.findViewById(R.id.lc).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.kc).getVisibility());

        // The camera is reread without finishing the menu, and it must report "Gsm" rather than
        // the "Wifi" it started with.
        assertEquals("Gsm", SettingsTestSupport.reread(device).getNetworkMode(false));
    }
}
