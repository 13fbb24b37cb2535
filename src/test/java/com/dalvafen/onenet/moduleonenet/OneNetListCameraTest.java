package com.dalvafen.onenet.moduleonenet;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.activity.TempActivity;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.onenet.moduleonenet.api.OnenetApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.onenet.OneNetServer;

/**
 * A OneNET camera of the account reaches the device list from the cloud's third-party record,
 * and its live view (opened from a push, as the program does) plays from the OneNET stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OneNetListCameraTest {

    private final HomeTestSupport world = new HomeTestSupport();
    private final OneNetServer onenet = new OneNetServer();
    private String oldBase;

    @After
    public void tearDown() {
        OnenetApi.setBaseUrl(oldBase);
        onenet.stop();
        world.stop();
    }

    @Test
    public void listsTheCameraAndPlaysItLive() throws Exception {
        onenet.start(0);
        onenet.addCamera("10021", "secret", 1);
        oldBase = OnenetApi.getBaseUrl();
        OnenetApi.setBaseUrl(onenet.baseUrl());
        world.start();
        world.cloud.setThirdParams("5401", 3, "10021", "{\"masterKey\":\"secret\"}");
        world.addDevice("5401", "");
        DeviceListManager devices = world.loadDevices();
        assertTrue(devices.findDevice("5401").isOneNetDevice());

        SettingsTestSupport.routes(X35CommonDisplayActivity.class);
        TempActivity landing = Robolectric.buildActivity(TempActivity.class, new Intent()
                .putExtra("uid_key", "5401")
                .putExtra("from", 37)).setup().get();
        Intent live = SettingsTestSupport.started(landing, X35CommonDisplayActivity.class);
        ActivityController<X35CommonDisplayActivity> controller =
                Robolectric.buildActivity(X35CommonDisplayActivity.class, live).setup();
        HomeTestSupport.until(controller.get()::isPlaying);
        controller.pause().stop().destroy();
    }
}
