/*
 * Opens the two-lens display activity through its router route, waits until the view mk is hidden,
 * then sends it a landscape configuration and checks which fragment fills the hq container and how
 * many items its top function list holds.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.network.AppPrefs;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.mvpdisplay.activity.X35LensLinkageDeviceDisplayActivity;
import com.chenenyu.router.Router;

import app.startup.AppInit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The two-lens live screen, opened by its route, turned to landscape: its landscape live bar
 * comes in the landscape container with its function bar.
 */
@RunWith(RobolectricTestRunner.class)
public class X35LendLinkageDeviceLiveControl4LandFragmentTest {

    private final SettingsTestSupport world = new SettingsTestSupport();

    @After
    public void tearDown() {
        // Queued main-thread tasks run here, before world is stopped.
        ShadowLooper.idleMainLooper();
        world.stop();
    }

    @Test
    public void landscapeBarShowsOnRotation() throws Exception {
        world.start("5312", 1);
        Context context = RuntimeEnvironment.getApplication();
        // The test switch and the host key are written before AppInit.init runs, and commit()
        // writes synchronously, so init can read both values.
        new AppPrefs(context, "test").setTestSwitch(true);
        context.getSharedPreferences("test", Context.MODE_PRIVATE).edit()
                .putString("dev_beta_server_host", world.cloud.baseUrl()).commit();
        AppInit.init(context);
        SettingsTestSupport.routes(X35LensLinkageDeviceDisplayActivity.class);
        ActivityController<android.app.Activity> launcher = Robolectric.buildActivity(android.app.Activity.class).setup();
        Router.build("com.bravora.modulemain.mvpdisplay.activity.X35LensLinkageDeviceDisplayActivity")
                .with("uid_key", "5312").with("channel", 0).with("from", 4).go(launcher.get());
        Intent intent = SettingsTestSupport.started(launcher.get(), X35LensLinkageDeviceDisplayActivity.class);
        ActivityController<X35LensLinkageDeviceDisplayActivity> controller =
                Robolectric.buildActivity(X35LensLinkageDeviceDisplayActivity.class, intent).setup();
        X35LensLinkageDeviceDisplayActivity screen = controller.get();
        // The rotation is sent only once mk is GONE.
        until(() -> screen.findViewById(R.id.mk).getVisibility() == View.GONE);

        // Copying the current configuration keeps every field except orientation.
        Configuration land = new Configuration(screen.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration goes straight to the activity rather than through
        // controller.configurationChange.
        screen.onConfigurationChanged(land);
        // Fragment transactions commit on the main looper, so hq is filled only after this idle.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.hq) instanceof X35LendLinkageDeviceLiveControl4LandFragment);
        // its function bar holds the sound, record and talk functions
        assertTrue(((RecyclerView) screen.findViewById(R.id.display_function_control_top_rv)).getAdapter().getItemCount() >= 3);
        controller.pause().stop().destroy();
    }
}
