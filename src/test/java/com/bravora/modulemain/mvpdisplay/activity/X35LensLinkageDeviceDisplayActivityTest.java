package com.bravora.modulemain.mvpdisplay.activity;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bravora.commonutils.network.AppPrefs;
import com.bravora.modulemain.R;
import com.bravora.modulemain.x350.view.X35DevSettingSingleActivity;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.mvpdisplay.fragment.X35LensLinkageDeviceLiveControlFragment;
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
 * The two-lens (ball and gun) live screen, opened by its route with a camera of the account's
 * device list: its live page opens the camera's stream on the screen's picture and the picture's
 * spinner goes; its settings button opens the camera's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class X35LensLinkageDeviceDisplayActivityTest {

    private final SettingsTestSupport world = new SettingsTestSupport();

    @After
    public void tearDown() {
        world.stop();
    }

    @Test
    public void opensTheCamerasStreamByItsRoute() throws Exception {
        world.start("5302", 1);
        // the app's start (AppInit) with its test-server setting, which the screen's page-view log reads
        Context context = RuntimeEnvironment.getApplication();
        AppPrefs test = new AppPrefs(context, "test");
        test.setTestSwitch(true);
        test.setDevBetaServer(true);
        context.getSharedPreferences("test", Context.MODE_PRIVATE).edit()
                .putString("dev_beta_server_host", world.cloud.baseUrl()).commit();
        AppInit.init(context);
        SettingsTestSupport.routes(X35LensLinkageDeviceDisplayActivity.class);
        ActivityController<android.app.Activity> launcher = Robolectric.buildActivity(android.app.Activity.class).setup();
        Router.build("com.bravora.modulemain.mvpdisplay.activity.X35LensLinkageDeviceDisplayActivity")
                .with("uid_key", "5302").with("channel", 0).with("from", 4).go(launcher.get());
        Intent intent = SettingsTestSupport.started(launcher.get(), X35LensLinkageDeviceDisplayActivity.class);
        ActivityController<X35LensLinkageDeviceDisplayActivity> controller =
                Robolectric.buildActivity(X35LensLinkageDeviceDisplayActivity.class, intent).setup();
        X35LensLinkageDeviceDisplayActivity activity = controller.get();

        X35LensLinkageDeviceLiveControlFragment page = (X35LensLinkageDeviceLiveControlFragment)
                activity.getSupportFragmentManager().getFragments().stream()
                        .filter(f -> f instanceof X35LensLinkageDeviceLiveControlFragment).findFirst().get();
        until(page::isStreaming);
        ShadowLooper.idleMainLooper();
        // the ball picture's spinner goes once the stream runs
        assertEquals(View.GONE, activity.findViewById(R.id.mk).getVisibility());

        // the settings button opens the single camera's settings screen for this camera
        activity.findViewById(R.id.fy).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = SettingsTestSupport.started(activity, X35DevSettingSingleActivity.class);
        assertEquals("5302", settings.getStringExtra("uid_key"));
        controller.pause().stop().destroy();
    }
}
