/*
 * Drives a lens-linkage camera from the home list to its live screen under Robolectric. The first
 * test waits for camera 5302 to be listed and, after a connectivity broadcast, to report lens
 * linkage support. It then clicks the row, builds the started screen from the captured intent,
 * waits for its live fragment to stream, taps the view R.id.Hj and reads back the position the
 * camera stores. The second test creates and destroys the screen without starting it.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.mvpdisplay.fragment.X35LensLinkageDeviceLiveControlFragment;
import com.bravora.modulemain.x350.view.X35DevSettingSingleActivity;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A two-lens (wide and zoom) camera with lens linkage, from its row on the home screen: it opens
 * the two-lens live screen, whose live page plays the camera; a tap on the wide lens' picture
 * points the zoom lens there on the camera stand-in; the settings button opens its settings.
 */
@RunWith(RobolectricTestRunner.class)
public class X35LensLinkageDeviceDisplayActivityTest {

    private final HomeTestSupport world = new HomeTestSupport();

    @After
    public void tearDown() {
        // Runs main-thread tasks the test left queued before the shared world is stopped.
        ShadowLooper.idleMainLooper();
        world.stop();
    }

    @Test
    public void rowOpensTheTwoLensScreenWhoseWideLensPointsTheZoomLens() throws Exception {
        world.start("5302 lensLinkage=true").loadDevices();
        Application app = RuntimeEnvironment.getApplication();
        X35MainActivity home = Robolectric.buildActivity(X35MainActivity.class).setup().get();
        HomeTestSupport.until(() -> X35MainActivityTest.shownCameras(home).size() == 1);
        // the phone tells its network: the list connects its cameras and reads their settings
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        DeviceWrapper camera = DeviceListManager.getInstance().findDevice("5302");
        // Each poll advances the main looper by 500 ms so delayed posts run, until the camera
        // reports lens linkage support.
        HomeTestSupport.until(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return camera.isLensSupportLinkageDevice();
        });
        // Drains intents the home screen queued itself, so the poll after the row click returns
        // the row's own start and not an earlier one.
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // the home screen's own starts
        }

        // One-slot arrays let the polling lambdas hand out what they found, since a lambda can
        // only capture effectively final locals.
        View[] row = new View[1];
        HomeTestSupport.until(() -> (row[0] = X35MainActivityTest.cameraRow(home, "5302")) != null);
        row[0].findViewById(R.id.home_row_major_fl).performClick();
        Intent[] opened = new Intent[1];
        HomeTestSupport.until(() -> (opened[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(X35LensLinkageDeviceDisplayActivity.class.getName(), opened[0].getComponent().getClassName());
        // Robolectric only records a started intent, so the screen is built from it here and its
        // extras, such as the uid, reach the activity.
        ActivityController<X35LensLinkageDeviceDisplayActivity> controller =
                Robolectric.buildActivity(X35LensLinkageDeviceDisplayActivity.class, opened[0]).setup();
        X35LensLinkageDeviceDisplayActivity screen = controller.get();
        X35LensLinkageDeviceLiveControlFragment page = (X35LensLinkageDeviceLiveControlFragment)
                screen.getSupportFragmentManager().getFragments().stream()
                        .filter(f -> f instanceof X35LensLinkageDeviceLiveControlFragment).findFirst().get();
        HomeTestSupport.until(page::isStreaming);
        PhoneScreen.texts(screen);
        // the zoom picture's spinner goes once the stream runs; the wide picture takes taps
        assertEquals(View.GONE, screen.findViewById(R.id.mk).getVisibility());
        View wide = screen.findViewById(R.id.Hj);
        assertTrue(PhoneScreen.visible(wide));

        int[] at = new int[2];
        wide.getLocationInWindow(at);
        // Worked example: for a view 400 by 300 pixels the tap lands 100 pixels in and 150 down, a
        // quarter of the width and half the height, matching the expected 0.25 and 0.5.
        float x = at[0] + wide.getWidth() / 4f;
        float y = at[1] + wide.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = screen.getWindow().getDecorView();
        // Down and up at the same point 50 ms apart make a tap; sent to the decor view, it needs
        // window coordinates, hence getLocationInWindow.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Polled, as the position reaches the camera only after the tap has been handled.
        HomeTestSupport.until(() -> "0.25".equals(cameraValue(camera, "lensPositionX")));
        assertEquals("0.5", cameraValue(camera, "lensPositionY"));

        screen.findViewById(R.id.fy).performClick();
        Intent settings = SettingsTestSupport.started(screen, X35DevSettingSingleActivity.class);
        assertEquals("5302", settings.getStringExtra("uid_key"));
        controller.pause().stop().destroy();
    }

    @Test
    public void screenLeftBeforeItsPictureShowsClosesWithoutCrashing() throws Exception {
        world.start("5302 lensLinkage=true").loadDevices();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X35LensLinkageDeviceDisplayActivity.class)
                .putExtra("uid_key", "5302");
        // opened and closed again before its picture's surface comes (and with it the player)
        ActivityController<X35LensLinkageDeviceDisplayActivity> controller =
                Robolectric.buildActivity(X35LensLinkageDeviceDisplayActivity.class, intent).create();
        // Only create() ran, so the screen never started or resumed before finish and destroy.
        controller.get().finish();
        controller.destroy();
        assertTrue(controller.get().isDestroyed());
    }

    /** What the camera stand-in holds under {@code key}, read again from the camera. */
    private static String cameraValue(DeviceWrapper camera, String key) {
        try {
            // Rereads the camera and takes the object under key "0"; a missing object or key
            // yields null, as optString returns the given null fallback.
            JSONObject values = ((DeviceOption) SettingsTestSupport.reread(camera)).getJson().optJSONObject("0");
            return values == null ? null : values.optString(key, null);
        } catch (InterruptedException e) {
            // An interrupted reread becomes a test failure, so callers such as the polling lambdas
            // need no checked exception handling.
            throw new AssertionError(e);
        }
    }
}
