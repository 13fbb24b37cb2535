package com.bravora.modulemain.mvpdisplay.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.activity.setting.SingleSettingActivityV2;
import com.chenenyu.router.Router;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The older live view (panorama and demo cameras), opened by its route with a camera of the
 * account as the device list opens it: it names the camera and its settings button opens the
 * camera's settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonDisplayActivityV3Test {

    private final SettingsTestSupport world = new SettingsTestSupport();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        world.stop();
    }

    @Test
    public void routeOpensTheCameraWhoseSettingsOpen() throws Exception {
        world.start("5401", 1);
        Application app = RuntimeEnvironment.getApplication();
        Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3")
                .with("uid_key", "5401").with("channel", 0).with("from", 4)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).go(app);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        ActivityController<CommonDisplayActivityV3> controller =
                Robolectric.buildActivity(CommonDisplayActivityV3.class, intent).setup();
        CommonDisplayActivityV3 activity = controller.get();
        try {
            assertEquals("Porch", ((TextView) activity.findViewById(R.id.O3)).getText().toString());
            activity.findViewById(R.id.H3).performClick();
            Intent settings = SettingsTestSupport.started(activity, SingleSettingActivityV2.class);
            assertEquals("5401", settings.getStringExtra("uid_key"));
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
