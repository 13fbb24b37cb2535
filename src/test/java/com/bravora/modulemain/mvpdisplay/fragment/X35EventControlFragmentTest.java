package com.bravora.modulemain.mvpdisplay.fragment;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.LocalCacheManager;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity;
import com.bravora.modulemain.utils.CloudConfigManager;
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
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The default live screen's playback page, opened as the program opens it (the live view by its
 * route, then the live bar's playback button): it lists the day's records of the camera's SD card
 * on its time bar and the camera plays; a drag of the bar into a later record plays from there;
 * turned to landscape, the landscape playback page shows the same records. With a cloud plan on
 * the camera, the page's cloud tab plays the day's cloud recording.
 */
@RunWith(RobolectricTestRunner.class)
public class X35EventControlFragmentTest {

    private final SettingsTestSupport world = new SettingsTestSupport();
    private final HomeTestSupport home = new HomeTestSupport();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        world.stop();
        home.stop();
    }

    /** The live view opened by its route as the device list opens it, playing. */
    private static ActivityController<X35CommonDisplayActivity> open(String uid) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Router.build("com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity")
                .with("uid_key", uid).with("channel", 0).with("from", 4).go(app);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        ActivityController<X35CommonDisplayActivity> controller =
                Robolectric.buildActivity(X35CommonDisplayActivity.class, intent).setup().visible();
        until(controller.get()::isPlaying);
        return controller;
    }

    @Test
    public void cloudTabPlaysThePlansCloudRecording() throws Exception {
        // a camera that records to the cloud (capability 8), with a plan bound and a recording of today
        home.start("5463");
        long now = System.currentTimeMillis() / 1000L;
        long start = Math.max(now / 86400L * 86400L, now - 3600);
        SimpleDateFormat clock = new SimpleDateFormat("yyyyMMddHHmmss");
        clock.setTimeZone(TimeZone.getTimeZone("GMT"));
        home.cloud.setCapabilities("home@example.com", "5463", 8);
        home.cloud.addCloudService("home@example.com", "5463", 0, now - 86400, now + 30 * 86400, false);
        home.cloud.addCloudClip("5463", 0, clock.format(new Date(start * 1000L)), 60, true);
        // the app's start: the cloud's custom settings (the cloud store shown) and the record cache
        CloudConfigManager.getInstance().refreshCloudInfo(0);
        LocalCacheManager.init(RuntimeEnvironment.getApplication());
        until(HabitPrefs::isEnableCloudStore);
        home.loadDevices();
        ActivityController<X35CommonDisplayActivity> controller = open("5463");
        X35CommonDisplayActivity live = controller.get();

        // the playback page offers the cloud's records; the cloud tab plays the day's recording
        live.findViewById(R.id.live_bar_play_back_ll).performClick();
        ShadowLooper.idleMainLooper();
        View cloud = live.findViewById(R.id.playback_cloud_record_rb);
        assertTrue(PhoneScreen.texts(live).contains(((android.widget.TextView) cloud).getText().toString()));
        cloud.performClick();
        X35EventControlFragment page = (X35EventControlFragment) live.getSupportFragmentManager().findFragmentById(R.id.bq);
        until(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            int at = page.mDateTimeBar.getCurrentTimeInSecond();
            return at > start && at <= start + 60;
        });
        controller.pause().stop().destroy();
    }

    @Test
    public void playbackButtonListsTheDaysCardRecordsAndPlaysFromTheChosenTime() throws Exception {
        // today, on the GMT scale the page and the camera's record times use
        int day = (int) (System.currentTimeMillis() / 1000L / 86400L * 86400L);
        DeviceWrapper device = world.start("5312", 1, "tfCardStatus=\"ok\"",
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
        Router.build("com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity")
                .with("uid_key", "5312").with("channel", 0).with("from", 4).go(app);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        ActivityController<X35CommonDisplayActivity> controller =
                Robolectric.buildActivity(X35CommonDisplayActivity.class, intent).setup().visible();
        X35CommonDisplayActivity live = controller.get();
        until(live::isPlaying);

        // the live bar's playback button opens the playback page in the screen's event container
        streams.clear();
        live.findViewById(R.id.live_bar_play_back_ll).performClick();
        ShadowLooper.idleMainLooper();
        X35EventControlFragment page = (X35EventControlFragment) live.getSupportFragmentManager().findFragmentById(R.id.bq);
        until(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return !page.mDateTimeBar.hasNoBlocks();
        });
        until(() -> streams.contains(0));

        // the bar dragged into the second record: the camera plays from the time it stopped at
        streams.clear();
        page.mDateTimeBar.setCurrentTime(day + 1230);
        page.mDateTimeBar.getOnTimeBarMoveListener().onMoveEnd(false);
        until(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return streams.contains(0);
        });

        // turned to landscape, the landscape playback page shows the day's card records
        Configuration land = new Configuration(live.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        ShadowLooper.idleMainLooper();
        X35EventControl4LandFragment landPage = (X35EventControl4LandFragment)
                live.getSupportFragmentManager().findFragmentById(R.id.cq);
        until(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return landPage.mDateTimeBar != null && !landPage.mDateTimeBar.hasNoBlocks();
        });
        controller.pause().stop().destroy();
    }
}
