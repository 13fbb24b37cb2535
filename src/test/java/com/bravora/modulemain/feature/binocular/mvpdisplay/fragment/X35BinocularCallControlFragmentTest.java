package com.bravora.modulemain.feature.binocular.mvpdisplay.fragment;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bravora.commonutils.utils.PermissionConstants;
import com.app.jagles.channel.FakeCamera;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.TempActivity;
import com.bravora.modulemain.mvpdisplay.activity.X35MainActivity;
import com.dalvafen.eseecloud30.push.PushNotificationManager;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.feature.binocular.mvpdisplay.activity.X35BinocularDeviceDisplayActivity;
import com.chenenyu.router.Router;

import java.time.Duration;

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
 * A doorbell's call push, while the home screen runs, opens the doorbell's screen on its call page,
 * bound to the doorbell's player (camera stand-in); hanging up leaves the screen. Answered, once the live page under it has
 * opened the doorbell's stream, the call goes on over the video on the live page.
 */
@RunWith(RobolectricTestRunner.class)
public class X35BinocularCallControlFragmentTest {

    private final SettingsTestSupport world = new SettingsTestSupport();

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
        ShadowLooper.idleMainLooper();
        world.stop();
    }

    @Test
    public void doorbellCallPushRingsAndHangsUp() throws Exception {
        HomeTestSupport home = new HomeTestSupport();
        try {
            // the account's doorbell, recorded on the cloud as the two-camera doorbell (kind 68)
            home.start();
            FakeCamera.install("5322 pw 1");
            SettingsTestSupport.Answer<BaseInfo> added = new SettingsTestSupport.Answer<>();
            home.api.getFileApi().registerDevice(home.token, "5322", null, "admin", "pw", "Door", 68, 1, "SN5322",
                    null, false, BaseInfo.class, added);
            added.await();
            home.loadDevices();
            Application app = RuntimeEnvironment.getApplication();
            Robolectric.buildActivity(X35MainActivity.class).setup();
            while (shadowOf(app).getNextStartedActivity() != null) {
                // the home screen's own starts
            }

            long now = System.currentTimeMillis() / 1000;
            PushNotificationManager.getInstance().handleOpenNotification(app, "5322:doorbell_call:0:" + now + ":" + now + "::0", true);
            Intent landing = shadowOf(app).getNextStartedActivity();
            assertEquals(TempActivity.class.getName(), landing.getComponent().getClassName());
            TempActivity temp = Robolectric.buildActivity(TempActivity.class, landing).setup().get();
            ActivityController<X35BinocularDeviceDisplayActivity> controller = Robolectric.buildActivity(
                    X35BinocularDeviceDisplayActivity.class, SettingsTestSupport.started(temp, X35BinocularDeviceDisplayActivity.class)).setup();
            X35BinocularDeviceDisplayActivity screen = controller.get();
            assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.iq) instanceof X35BinocularCallControlFragment);
            assertTrue(screen.isInCall());
            PhoneScreen.texts(screen);
            assertTrue(PhoneScreen.visible(screen.findViewById(R.id.answer_iv)));
            View hangUp = screen.findViewById(R.id.hand_up_iv);
            assertTrue(PhoneScreen.visible(hangUp));

            hangUp.performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(screen.isFinishing());
            controller.pause().stop().destroy();
        } finally {
            ShadowLooper.idleMainLooper();
            home.stop();
        }
    }

    @Test
    public void answeredCallGoesOnOverTheVideo() throws Exception {
        world.start("5323", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.TALK_PERMISSIONS);
        SettingsTestSupport.routes(X35BinocularDeviceDisplayActivity.class);
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        Router.build("com.bravora.modulemain.feature.binocular.mvpdisplay.activity.X35BinocularDeviceDisplayActivity")
                .with("uid_key", "5323").with("channel", 0).with("from", 37).go(launcher);
        ActivityController<X35BinocularDeviceDisplayActivity> controller = Robolectric.buildActivity(
                X35BinocularDeviceDisplayActivity.class, SettingsTestSupport.started(launcher, X35BinocularDeviceDisplayActivity.class)).setup();
        X35BinocularDeviceDisplayActivity screen = controller.get();
        // the live page under the call page opens the doorbell's stream
        until(() -> screen.findViewById(R.id.mk).getVisibility() == View.GONE);

        // frames do not move the clock, so the pages' endless call animations do not hold the looper
        ShadowChoreographer.setPaused(true);
        screen.findViewById(R.id.answer_iv).performClick();
        // the doorbell's answer is posted on the picture: the clock moves for it
        for (int i = 0; i < 100 && screen.isInCall(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertFalse(screen.isInCall());
        // the call bar in progress shows under the pictures: hang up, with its word, and the voice changer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(PhoneScreen.visible(screen.findViewById(R.id.phone_hang_up_iv)));
        assertTrue(PhoneScreen.texts(screen).containsAll(java.util.Arrays.asList(
                screen.getString(R.string.x35_call_hang_up), screen.getString(R.string.lens_change_voice))));
        controller.pause().stop().destroy();
    }
}
