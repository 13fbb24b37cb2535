package com.bravora.modulemain.mvpdisplay.fragment;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.commonutils.utils.PermissionConstants;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.TempActivity;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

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

/**
 * A doorbell call push opens the camera's live view with the one-key call page; answering calls
 * the camera (stand-in) and, once it took the call, the page hands over to the video in call.
 */
@RunWith(RobolectricTestRunner.class)
public class X35OneKeyCallControlFragmentTest {

    private final SettingsTestSupport world = new SettingsTestSupport();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        world.stop();
    }

    @Test
    public void answeredCallGoesOnOverTheVideo() throws Exception {
        world.start("5304", 1);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.LOCATION_PERMISSIONS);
        SettingsTestSupport.routes(X35CommonDisplayActivity.class);
        TempActivity landing = Robolectric.buildActivity(TempActivity.class, new Intent()
                .putExtra("uid_key", "5304").putExtra("from", 37)).setup().get();
        ActivityController<X35CommonDisplayActivity> controller = Robolectric.buildActivity(
                X35CommonDisplayActivity.class, SettingsTestSupport.started(landing, X35CommonDisplayActivity.class)).setup();
        X35CommonDisplayActivity live = controller.get();
        assertTrue(live.getSupportFragmentManager().findFragmentById(R.id.iq) instanceof X35OneKeyCallControlFragment);
        until(live::isPlaying);
        // no frame runs from here unless the clock is moved: a talk wave restarts itself at each end,
        // and frames that advance the clock would keep a looper idle running it for ever
        ShadowChoreographer.setPaused(true);

        // the call page shows over the live bar, its answer button with its word
        assertTrue(PhoneScreen.texts(live).contains(live.getString(R.string.x35_call_answer)));
        View answer = live.findViewById(R.id.answer_iv);
        assertTrue(PhoneScreen.visible(answer));
        answer.performClick();
        // the camera's answer is posted on the shown page: the clock moves for it
        for (int i = 0; i < 100 && live.getSupportFragmentManager().findFragmentById(R.id.iq) != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertNull(live.getSupportFragmentManager().findFragmentById(R.id.iq));
        assertTrue(live.isInCall());
        controller.pause().stop().destroy();
    }

    @Test
    public void answeredCallKeepsTheTalkOpenOverTheVideo() throws Exception {
        DeviceWrapper device = world.start("5305", 1);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.LOCATION_PERMISSIONS);
        SettingsTestSupport.routes(X35CommonDisplayActivity.class);
        TempActivity landing = Robolectric.buildActivity(TempActivity.class, new Intent()
                .putExtra("uid_key", "5305").putExtra("from", 37)).setup().get();
        ActivityController<X35CommonDisplayActivity> controller = Robolectric.buildActivity(
                X35CommonDisplayActivity.class, SettingsTestSupport.started(landing, X35CommonDisplayActivity.class)).setup();
        X35CommonDisplayActivity live = controller.get();
        until(live::isPlaying);
        ShadowChoreographer.setPaused(true);

        PhoneScreen.tap(live.findViewById(R.id.answer_iv));
        for (int i = 0; i < 100 && live.getSupportFragmentManager().findFragmentById(R.id.iq) != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(live.isInCall());
        // the call page hands over with the camera's talk still open, as the call goes on
        assertTrue(device.getDevice().getChannel(0)
                .createProtocol(RuntimeEnvironment.getApplication()).isRunning());
        controller.pause().stop().destroy();
    }
}
