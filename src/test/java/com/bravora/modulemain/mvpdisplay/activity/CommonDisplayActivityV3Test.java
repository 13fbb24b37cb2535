package com.bravora.modulemain.mvpdisplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.activity.setting.SingleSettingActivityV2;
import com.chenenyu.router.Router;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.adapter.DemoCenterRecyclerAdapter;
import com.dalvafen.http.pojo.device.DemosInfo;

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
 * The older live view of panorama and demo cameras, opened as the demo centre and the device list
 * open it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonDisplayActivityV3Test {

    private final SettingsTestSupport world = new SettingsTestSupport();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        world.stop();
    }

    /** The demo centre opens a demo camera of the cloud's list in this screen. */
    @Test
    public void demoCentreOpensTheDemoCamera() throws Exception {
        HomeTestSupport home = new HomeTestSupport();
        try {
            home.start();
            home.cloud.addDemo("Shops", "6101", 0, 1);
            home.loadDevices();
            X35DemoCentreActivity centre = Robolectric.buildActivity(X35DemoCentreActivity.class).setup().get();
            RecyclerView list = centre.findViewById(R.id.Ht);
            DemoCenterRecyclerAdapter adapter = (DemoCenterRecyclerAdapter) list.getAdapter();
            HomeTestSupport.until(() -> adapter.getItemCount() == 2);
            centre.onDemoItemClick(null, "Shops", (DemosInfo) adapter.getRows().get(1), 1);
            Intent intent = SettingsTestSupport.started(centre, CommonDisplayActivityV3.class);
            ActivityController<CommonDisplayActivityV3> controller =
                    Robolectric.buildActivity(CommonDisplayActivityV3.class, intent).setup();
            // the demo camera plays in the screen, which offers no settings for it
            assertFalse(controller.get().isFinishing());
            assertEquals(View.GONE, controller.get().findViewById(R.id.H3).getVisibility());
            controller.pause().stop().destroy();
        } finally {
            home.stop();
        }
    }

    /** Opened by its route with a camera of the account: it names the camera, whose settings open; back leaves for home. */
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
            // back leaves for the home screen
            activity.onBackPressed();
            ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
            SettingsTestSupport.started(activity, X35MainActivity.class);
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
