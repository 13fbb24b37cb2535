package com.bravora.modulemain.mvpdisplay.activity;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.dialog.X35TimePickerDialog;
import com.bravora.modulemain.mvpdisplay.fragment.EventControl4LandFragment;
import com.bravora.modulemain.mvpdisplay.fragment.EventControlFragment;
import com.bravora.modulemain.widget.DateTimeBarViewV3;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The older live screen's pages, each opened as the program opens it: the screen by its route.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonDisplayActivityV3PagesTest {

    private final SettingsTestSupport world = new SettingsTestSupport();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        world.stop();
    }

    /** The screen's picture is ready: Robolectric runs no GL thread, so the renderer the player set
     * on the screen's GL view is told here, as that thread would. */
    static void surfaceCreated(CommonDisplayActivityV3 screen) throws Exception {
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        ((GLSurfaceView.Renderer) field.get(screen.getGLSurface())).onSurfaceCreated(null, null);
        ShadowLooper.idleMainLooper();
    }

    /** Opened from an alarm, the playback page lists the day's SD records and the camera plays;
     * the time label's picker plays from the chosen time; the time bar follows a finger's drag at
     * its ruler's scale; turned to landscape, the landscape
     * playback page shows the same records. */
    @Test
    public void playbackPageListsTheDaysCardRecordsAndPlaysFromAChosenTime() throws Exception {
        int day = (int) (System.currentTimeMillis() / 1000L / 86400L * 86400L);
        DeviceWrapper device = world.start("5313", 1, "tfCardStatus=\"ok\"",
                "record=0:" + (day + 600) + ":" + (day + 659) + ":1",
                "record=0:" + (day + 1200) + ":" + (day + 1259) + ":2");
        List<Integer> streams = new CopyOnWriteArrayList<>();
        device.getDevice().registerEventListener(new DeviceStateListener() {
            @Override
            public void onStatusChanged(int playType, int channel, int state) {
                streams.add(state);
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3")
                .with("uid_key", "5313").with("channel", 0).with("from", 5)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).go(app);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        ActivityController<CommonDisplayActivityV3> controller =
                Robolectric.buildActivity(CommonDisplayActivityV3.class, intent).setup().visible();
        CommonDisplayActivityV3 screen = controller.get();
        try {
            EventControlFragment page = (EventControlFragment) screen.getSupportFragmentManager().findFragmentById(R.id.bq);
            surfaceCreated(screen);
            DateTimeBarViewV3 bar = page.getView().findViewById(R.id.dtbv_display_date_time);
            until(() -> {
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                return bar.findBlockIndex(day, day + 86400) >= 0;
            });
            until(() -> {
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                return streams.contains(0);
            });

            // the time label opens the picker; confirmed, the camera plays from the time chosen
            streams.clear();
            page.getView().findViewById(R.id.tv_display_playback_time).performClick();
            ShadowLooper.idleMainLooper();
            X35TimePickerDialog picker = (X35TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.setTime(day + 1230);
            picker.getConfirmView().performClick();
            until(() -> {
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                return streams.contains(0);
            });

            // dragged a quarter of its width to the right, the bar goes back a quarter of the six
            // hours its ruler spans at level 1
            assertEquals(1, bar.getProgress());
            int[] at = new int[2];
            bar.getLocationInWindow(at);
            float x = at[0] + bar.getWidth() / 2f;
            float y = at[1] + bar.getHeight() / 2f;
            View decor = screen.getWindow().getDecorView();
            int before = bar.getCurrentTimeInSecond();
            decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            decor.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, x + bar.getWidth() / 4f, y, 0));
            assertEquals(before - 6 * 3600 / 4, bar.getCurrentTimeInSecond());
            decor.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, x + bar.getWidth() / 4f, y, 0));
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

            // turned to landscape, the landscape playback page shows the day's card records
            RuntimeEnvironment.setQualifiers("+land");
            Configuration land = new Configuration(screen.getResources().getConfiguration());
            land.orientation = Configuration.ORIENTATION_LANDSCAPE;
            controller.configurationChange(land);
            ShadowLooper.idleMainLooper();
            EventControl4LandFragment landPage = (EventControl4LandFragment)
                    screen.getSupportFragmentManager().findFragmentById(R.id.cq);
            DateTimeBarViewV3 landBar = landPage.getView().findViewById(R.id.dateTimeBar_display_playback_time_land);
            until(() -> {
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                return landBar.findBlockIndex(day, day + 86400) >= 0;
            });
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** Turned to landscape as it opens, before the playback page has chosen its records' source,
     * the screen shows its landscape playback page. */
    @Test
    public void playbackPageTurnsBeforeItsSourceIsChosen() throws Exception {
        world.start("5314", 1, "tfCardStatus=\"ok\"");
        Application app = RuntimeEnvironment.getApplication();
        Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3")
                .with("uid_key", "5314").with("channel", 0).with("from", 5)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).go(app);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        ActivityController<CommonDisplayActivityV3> controller =
                Robolectric.buildActivity(CommonDisplayActivityV3.class, intent).setup().visible();
        CommonDisplayActivityV3 screen = controller.get();
        try {
            RuntimeEnvironment.setQualifiers("+land");
            Configuration land = new Configuration(screen.getResources().getConfiguration());
            land.orientation = Configuration.ORIENTATION_LANDSCAPE;
            controller.configurationChange(land);
            ShadowLooper.idleMainLooper();
            EventControl4LandFragment landPage = (EventControl4LandFragment)
                    screen.getSupportFragmentManager().findFragmentById(R.id.cq);
            assertTrue(landPage.getView().isShown());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
