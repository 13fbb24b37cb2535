/*
 * Drives the doorbell display screen through its route and a turn to landscape under Robolectric.
 * The shared test world supplies the device. The display activity's route is registered, and a
 * plain launcher activity fires it. The started intent is then replayed into a fresh activity
 * controller. After the screen settles, a landscape configuration is pushed straight into the
 * activity and the main looper drained, then the fragment container and the function bar's adapter
 * are checked.
 */
package com.bravora.modulemain.feature.binocular.mvpdisplay.fragment;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.feature.binocular.mvpdisplay.activity.X35BinocularDeviceDisplayActivity;
import com.chenenyu.router.Router;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The doorbell's live screen, opened by its route and turned to landscape: its landscape live page
 * comes in the landscape container with its function bar.
 */
@RunWith(RobolectricTestRunner.class)
public class X35BinocularDeviceLiveControl4LandFragmentTest {

    /**
     * Shared test world: each test starts it with a device uid, and tearDown stops it after the
     * looper is drained.
     */
    private final SettingsTestSupport world = new SettingsTestSupport();

    @After
    public void tearDown() {
        // Runs main-thread work still posted by the screen before the world is stopped.
        ShadowLooper.idleMainLooper();
        world.stop();
    }

    @Test
    public void landscapePageShowsOnRotation() throws Exception {
        // The uid started here must match the route's uid_key, or the screen finds no device.
        world.start("5324", 1);
        // Registers the display activity's route so Router.build below can resolve its path.
        SettingsTestSupport.routes(X35BinocularDeviceDisplayActivity.class);
        // Robolectric only records activity starts, so the route's intent is picked up afterwards
        // with SettingsTestSupport.started.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        Router.build("com.bravora.modulemain.feature.binocular.mvpdisplay.activity.X35BinocularDeviceDisplayActivity")
                .with("uid_key", "5324").with("channel", 0).with("from", 4).go(launcher);
        // Builds the screen from the very intent the route produced, so its extras are the ones a
        // real navigation gives; setup runs it through create, start and resume.
        ActivityController<X35BinocularDeviceDisplayActivity> controller = Robolectric.buildActivity(
                X35BinocularDeviceDisplayActivity.class, SettingsTestSupport.started(launcher, X35BinocularDeviceDisplayActivity.class)).setup();
        X35BinocularDeviceDisplayActivity screen = controller.get();
        // Polls, draining the looper, until the mk view is GONE before the rotation is sent.
        until(() -> screen.findViewById(R.id.mk).getVisibility() == View.GONE);

        // A copy of the current configuration, so only the orientation changes; calling
        // onConfigurationChanged directly keeps the same activity instance for the checks below.
        Configuration land = new Configuration(screen.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.onConfigurationChanged(land);
        // Drains posted work, including any fragment transaction, before the container is looked
        // up.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.hq) instanceof X35BinocularDeviceLiveControl4LandFragment);
        // its function bar holds the sound, record and talk functions
        assertTrue(((RecyclerView) screen.findViewById(R.id.rv_video_display_function_control_top)).getAdapter().getItemCount() >= 3);
        // Ends the screen's lifecycle before tearDown stops the world.
        controller.pause().stop().destroy();
    }
}
