/*
 * Opens the live view of camera "5303" through TempActivity, the way a push lands, and waits until
 * it plays. It then shows LiveMoreDialog with only the light function. A click on that function
 * must change the camera's light mode to the one the device's light helper names as next.
 * readLightMode asks the camera afresh each time rather than trusting a cached value, so the
 * assertions follow what the camera reports.
 */
package com.bravora.modulemain.dialog;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.os.Bundle;

import com.bravora.modulemain.activity.TempActivity;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.helper.settings.DisplayImageHelper;
import com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.dalvafen.modulelist.cloud.ModeManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The live view's "more" panel, opened over the live view of a camera (reached from a push) as the
 * live bar opens it: its light button writes the next light mode of the camera's mode list to the
 * camera.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMoreDialogTest {

    private final SettingsTestSupport world = new SettingsTestSupport();

    @After
    public void tearDown() {
        // Drains queued main-looper work before the shared world is stopped.
        ShadowLooper.idleMainLooper();
        world.stop();
    }

    @Test
    public void lightButtonWritesTheNextModeToTheCamera() throws Exception {
        // Starts a one-channel camera.
        DeviceWrapper camera = world.start("5303", 1);
        SettingsTestSupport.routes(X35CommonDisplayActivity.class);
        // TempActivity receives the camera id and "from" 37, then starts the live activity;
        // started() captures that Intent.
        TempActivity landing = Robolectric.buildActivity(TempActivity.class, new Intent()
                .putExtra("uid_key", "5303").putExtra("from", 37)).setup().get();
        Intent intent = SettingsTestSupport.started(landing, X35CommonDisplayActivity.class);
        ActivityController<X35CommonDisplayActivity> controller =
                Robolectric.buildActivity(X35CommonDisplayActivity.class, intent).setup();
        X35CommonDisplayActivity live = controller.get();
        // Polls until the live view reports that it is playing.
        until(live::isPlaying);
        // Loads the mode list before any light mode is read or computed.
        ModeManager.initModes(live.getApplicationContext());
        String before = readLightMode(camera);

        DisplayImageHelper functions = new DisplayImageHelper();
        List<FunctionViewInfo> more = new ArrayList<>();
        // Function 136 is the only entry given to the panel, as its light button.
        FunctionViewInfo light = functions.getFunction(136);
        more.add(light);
        // Passes an empty Bundle when the Intent has no extras.
        LiveMoreDialog panel = new LiveMoreDialog(live, intent.getExtras() == null ? new Bundle() : intent.getExtras(),
                null, more, functions);
        panel.show();
        panel.setChannelIndex(0);
        // The expected mode is computed from channel 0's current mode before the click changes it.
        String expected = camera.getLightHelper().nextMode(0, camera.getDevice().getOptions().getLightMode(false));

        panel.getAdapter().performClick(light);
        // The write reaches the camera asynchronously, so this polls with a fresh query each
        // round.
        until(() -> expected.equals(readLightMode(camera)));
        assertEquals(expected, readLightMode(camera));
        // Guards against a next mode that equals the starting one, which would let the test pass
        // without any change.
        assertNotEquals(before, expected);
        panel.dismiss();
        controller.pause().stop().destroy();
    }

    /** The light mode the camera answers with, asked afresh. */
    private static String readLightMode(DeviceWrapper camera) {
        // Starts at -1 so that any answer code, including 0, ends the wait below.
        AtomicInteger answer = new AtomicInteger(-1);
        camera.getDevice().getOptions().newQuery().lightMode()
                .setCallback((host, result, extra, channel) -> answer.set(result)).commit();
        try {
            // until throws InterruptedException. Wrapping it as an AssertionError lets this helper
            // run inside until's lambda.
            until(() -> answer.get() == 0);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Returns the option's light mode once the query has answered with 0.
        return camera.getDevice().getOptions().getLightMode(false);
    }
}
