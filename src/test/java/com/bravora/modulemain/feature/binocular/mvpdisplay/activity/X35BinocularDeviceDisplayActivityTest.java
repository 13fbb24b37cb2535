package com.bravora.modulemain.feature.binocular.mvpdisplay.activity;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.commonutils.utils.PermissionConstants;
import com.bravora.modulemain.feature.binocular.mvpdisplay.fragment.X35BinocularDeviceLiveControlFragment;
import com.chenenyu.router.Router;

import app.startup.AppInit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The binocular live screen, opened by its route with a camera of the account's device list: its
 * live page opens the camera's stream on the screen's picture and the picture's spinner goes; the bar's call button
 * calls the doorbell (camera stand-in), which takes the call.
 */
@RunWith(RobolectricTestRunner.class)
public class X35BinocularDeviceDisplayActivityTest {

    private final SettingsTestSupport world = new SettingsTestSupport();

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
        world.stop();
    }

    @Test
    public void opensTheCamerasStreamByItsRoute() throws Exception {
        world.start("5303", 1);
        Context context = RuntimeEnvironment.getApplication();
        new AppPrefs(context, "test").setTestSwitch(true);
        context.getSharedPreferences("test", Context.MODE_PRIVATE).edit()
                .putString("dev_beta_server_host", world.cloud.baseUrl()).commit();
        AppInit.init(context);
        SettingsTestSupport.routes(X35BinocularDeviceDisplayActivity.class);
        ActivityController<android.app.Activity> launcher = Robolectric.buildActivity(android.app.Activity.class).setup();
        Router.build("com.bravora.modulemain.feature.binocular.mvpdisplay.activity.X35BinocularDeviceDisplayActivity")
                .with("uid_key", "5303").with("channel", 0).with("from", 4).go(launcher.get());
        Intent intent = SettingsTestSupport.started(launcher.get(), X35BinocularDeviceDisplayActivity.class);
        ActivityController<X35BinocularDeviceDisplayActivity> controller =
                Robolectric.buildActivity(X35BinocularDeviceDisplayActivity.class, intent).setup();
        X35BinocularDeviceDisplayActivity activity = controller.get();

        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof X35BinocularDeviceLiveControlFragment));
        until(() -> {
            ShadowLooper.idleMainLooper();
            return activity.findViewById(R.id.mk).getVisibility() == View.GONE;
        });

        // the bar's buttons show their words on the laid-out window
        assertTrue(PhoneScreen.texts(activity).containsAll(java.util.Arrays.asList(activity.getString(R.string.lens_record),
                activity.getString(R.string.lens_full_screen), activity.getString(R.string.x35_call_message))));

        // the bar's call button calls the doorbell; its answer turns the bar to the call in progress
        // (frames do not move the clock, so the call's endless wave animation does not hold the looper)
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.CALL);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.TALK_PERMISSIONS);
        activity.findViewById(R.id.phone_call_space_ll).performClick();
        until(() -> {
            ShadowLooper.idleMainLooper();
            return activity.findViewById(R.id.phone_call_calling_ll).getVisibility() == View.VISIBLE;
        });
        controller.pause().stop().destroy();
    }
}
