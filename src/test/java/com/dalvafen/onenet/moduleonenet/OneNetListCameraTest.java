/*
 * Runs the path from cloud record to live view under Robolectric. The cloud's third-party params
 * link device 5401 to OneNET product "10021", and the home screen lists it. A tap on its row
 * starts X35CommonDisplayActivity, which plays from the OneNetServer started in the test. The
 * server and the OnenetApi base URL are set up inside the test before world.start(); tearDown
 * restores the URL and stops both.
 */
package com.dalvafen.onenet.moduleonenet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.R;
import com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity;
import com.bravora.modulemain.mvpdisplay.activity.X35MainActivity;
import com.bravora.modulemain.mvpdisplay.activity.X35MainActivityTest;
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
 * shows as a row on the home screen, and its live view, opened by tapping the row, plays from the
 * OneNET stand-in.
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
        // Key "secret" in the JSON matches the key the camera was added with, so the live
        // connection is accepted.
        world.cloud.setThirdParams("5401", 3, "10021", "{\"masterKey\":\"secret\"}");
        world.addDevice("5401", "");
        assertTrue(world.loadDevices().findDevice("5401").isOneNetDevice());

        X35MainActivity home = Robolectric.buildActivity(X35MainActivity.class).setup().get();
        View row = X35MainActivityTest.row(home);
        assertTrue(PhoneScreen.texts(row).contains("Cam5401"));
        row.findViewById(R.id.home_row_major_fl).performClick();
        Intent[] live = new Intent[1];
        // Robolectric records started activities without running them. Each poll takes the next
        // one until it is the display activity, kept in live[0] because the lambda can only write
        // to an array element.
        HomeTestSupport.until(() -> (live[0] = shadowOf(home).getNextStartedActivity()) != null
                && live[0].getComponent().getClassName().equals(X35CommonDisplayActivity.class.getName()));
        ActivityController<X35CommonDisplayActivity> controller =
                Robolectric.buildActivity(X35CommonDisplayActivity.class, live[0]).setup();
        HomeTestSupport.until(controller.get()::isPlaying);
        // Pausing, stopping and destroying the activity runs its teardown callbacks before
        // tearDown stops the server.
        controller.pause().stop().destroy();
    }
}
