package com.bravora.modulemain.feature.binocular.mvpdisplay.activity;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bravora.commonutils.network.AppPrefs;
import com.bravora.modulemain.R;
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
 * The binocular live screen, opened by its route with a camera of the account's device list: its
 * live page opens the camera's stream on the screen's picture and the picture's spinner goes.
 */
@RunWith(RobolectricTestRunner.class)
public class X35BinocularDeviceDisplayActivityTest {

    private final SettingsTestSupport world = new SettingsTestSupport();

    @After
    public void tearDown() {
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

        X35LensLinkageDeviceLiveControlFragment page = (X35LensLinkageDeviceLiveControlFragment)
                activity.getSupportFragmentManager().getFragments().stream()
                        .filter(f -> f instanceof X35LensLinkageDeviceLiveControlFragment).findFirst().get();
        until(page::isStreaming);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.mk).getVisibility());
        controller.pause().stop().destroy();
    }
}
