package com.bravora.modulemain.feature.binocular.mvpdisplay.fragment;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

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
 * A doorbell call opens the two-lens screen by its route on its call page, bound to the doorbell's
 * player (camera stand-in); hanging up leaves the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class X35BinocularCallControlFragmentTest {

    private final SettingsTestSupport world = new SettingsTestSupport();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        world.stop();
    }

    @Test
    public void doorbellCallRingsAndHangsUp() throws Exception {
        world.start("5322", 1);
        SettingsTestSupport.routes(X35BinocularDeviceDisplayActivity.class);
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        Router.build("com.bravora.modulemain.feature.binocular.mvpdisplay.activity.X35BinocularDeviceDisplayActivity")
                .with("uid_key", "5322").with("channel", 0).with("from", 37).go(launcher);
        Intent intent = SettingsTestSupport.started(launcher, X35BinocularDeviceDisplayActivity.class);
        ActivityController<X35BinocularDeviceDisplayActivity> controller =
                Robolectric.buildActivity(X35BinocularDeviceDisplayActivity.class, intent).setup();
        X35BinocularDeviceDisplayActivity screen = controller.get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.iq) instanceof X35BinocularCallControlFragment);
        assertTrue(screen.isInCall());

        screen.findViewById(R.id.hand_up_iv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
    }
}
