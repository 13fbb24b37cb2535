package com.dalvafen.device.activity;

import android.content.Intent;

import com.bravora.commonutils.testing.PhoneScreen;
import com.dalvafen.device.AddFromHome;
import com.dalvafen.device.pojo.DeviceSetupInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/**
 * The 4G failure reasons of a camera whose support company (cloud stand-in) offers a chat: the
 * contact link shows, also when the phone turned while the support check was on its way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class X35Device4GFailedReasonActivityTest {
    private final AddFromHome user = new AddFromHome();

    @After
    public void tearDown() {
        user.stop();
    }

    @Test
    public void turnedScreenShowsTheContactLink() throws Exception {
        user.start();
        user.world.cloud.addSupportCompany(7, "Acme", user.world.cloud.baseUrl() + "/support/7/chat", null);
        user.world.cloud.setCompany("975318642", 7);
        user.world.loadDevices();
        user.world.cloud.delayMillis = 300;
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.setEseeId("975318642");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X35Device4GFailedReasonActivity.class);
        intent.putExtra("INTENT_SETUP_INFO", info);

        ActivityController<X35Device4GFailedReasonActivity> screen =
                Robolectric.buildActivity(X35Device4GFailedReasonActivity.class, intent).setup();
        // the phone turns before the cloud answers the first screen's check
        RuntimeEnvironment.setQualifiers("+land");
        screen.recreate();
        AddFromHome.until(() -> screen.get().mContactUsTv.getText().length() > 0);
        assertTrue(PhoneScreen.visible(screen.get().mContactUsTv));
    }
}
