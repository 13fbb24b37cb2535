package com.bravora.modulemain.mvpdisplay.fragment;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.LocalCacheManager;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity;
import com.bravora.modulemain.mvpdisplay.activity.X35MainActivity;
import com.bravora.modulemain.mvpdisplay.activity.X35MainActivityTest;
import com.bravora.modulemain.utils.CloudConfigManager;
import com.bravora.modulesrc.StringResourceIds;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The default live screen's playback page, opened as the program opens it (the live view by its
 * route, then the live bar's playback button): it lists the day's records of the camera's SD card
 * on its time bar and the camera plays; a drag of the bar into a later record plays from there;
 * turned to landscape, the landscape playback page shows the same records. With a cloud plan on
 * the camera, the page's cloud tab (the live view opened from the home row) lists the day's cloud
 * recordings and plays the newest to its end, and a day without any says so; the home row's
 * Playback opens the screen on its playback page.
 */
@RunWith(RobolectricTestRunner.class)
public class X35EventControlFragmentTest {

    private final SettingsTestSupport world = new SettingsTestSupport();
    private final HomeTestSupport home = new HomeTestSupport();
    private ActivityController<X35MainActivity> homeScreen;

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        if (homeScreen != null) {
            homeScreen.pause().stop().destroy();
        }
        world.stop();
        home.stop();
    }

    /**
     * The home screen, which loads the account's list itself, then a finger on the camera row's
     * {@code view}: the display screen it opens, playing.
     */
    private ActivityController<X35CommonDisplayActivity> fromHomeRow(int view) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        homeScreen = Robolectric.buildActivity(X35MainActivity.class).setup();
        X35MainActivity home = homeScreen.get();
        View row = X35MainActivityTest.row(home);
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // the home screen's own starts
        }
        PhoneScreen.tap(row.findViewById(view));
        Intent[] display = new Intent[1];
        until(() -> (display[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(X35CommonDisplayActivity.class.getName(), display[0].getComponent().getClassName());
        ActivityController<X35CommonDisplayActivity> controller =
                Robolectric.buildActivity(X35CommonDisplayActivity.class, display[0]).setup().visible();
        until(controller.get()::isPlaying);
        return controller;
    }

    @Test
    public void playbackButtonPlaysTheDaysCloudRecordingToItsEnd() throws Exception {
        // a camera that records to the cloud (capability 8), with a plan bound and two recordings of today
        home.start("5463");
        home.cloud.delayMillis = 150;
        long now = System.currentTimeMillis() / 1000L;
        long first = Math.max(now / 86400L * 86400L, now - 3600);
        long second = first + 60;
        SimpleDateFormat clock = new SimpleDateFormat("yyyyMMddHHmmss");
        clock.setTimeZone(TimeZone.getTimeZone("GMT"));
        home.cloud.setCapabilities("home@example.com", "5463", 8);
        home.cloud.addCloudService("home@example.com", "5463", 0, now - 86400, now + 30 * 86400, false);
        home.cloud.addCloudClip("5463", 0, clock.format(new Date(first * 1000L)), 6, true);
        home.cloud.addCloudClip("5463", 0, clock.format(new Date(second * 1000L)), 6, true);
        // the app's start: the cloud's custom settings (the cloud store shown) and the record cache
        CloudConfigManager.getInstance().refreshCloudInfo(0);
        LocalCacheManager.init(RuntimeEnvironment.getApplication());
        until(HabitPrefs::isEnableCloudStore);
        ActivityController<X35CommonDisplayActivity> controller = fromHomeRow(R.id.home_row_major_fl);
        X35CommonDisplayActivity live = controller.get();

        // a finger on the live view's playback button opens the playback page; its cloud tab
        // lists the day's two recordings and plays the newest through to its end
        PhoneScreen.tap(live, live.getString(R.string.live_bar_playback));
        X35EventControlFragment page = (X35EventControlFragment) live.getSupportFragmentManager().findFragmentById(R.id.bq);
        PhoneScreen.tap(live, ((TextView) live.findViewById(R.id.playback_cloud_record_rb)).getText().toString());
        until(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            int older = page.mDateTimeBar.findBlockIndex((int) first, (int) first + 1);
            return older >= 0 && page.mDateTimeBar.findBlockIndex((int) second, (int) second + 1) > older;
        });
        until(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return page.mDateTimeBar.getCurrentTimeInSecond() > second + 2;
        });
        until(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return page.mDateTimeBar.getCurrentTimeInSecond() >= second + 6;
        });

        // yesterday, with no recordings: the page says so
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        PhoneScreen.tap(live, new SimpleDateFormat("MM-dd", Locale.getDefault()).format(yesterday.getTime()));
        String none = live.getString(StringResourceIds.NO_RECORD_TODAY);
        until(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return PhoneScreen.texts(live).contains(none);
        });
        controller.pause().stop().destroy();
    }

    @Test
    public void homeRowPlaybackOpensThePlaybackPageWithTheCardsRecord() throws Exception {
        // a camera with a card and a record of today on it
        int day = (int) (System.currentTimeMillis() / 1000L / 86400L * 86400L);
        home.start("5464 tfCardStatus=\"ok\" record=0:" + (day + 600) + ":" + (day + 659) + ":1");
        home.cloud.delayMillis = 150;
        ActivityController<X35CommonDisplayActivity> controller = fromHomeRow(R.id.home_row_playback_tv);
        X35CommonDisplayActivity live = controller.get();

        // the screen opens on its playback page, whose time bar holds the card's record
        X35EventControlFragment page = (X35EventControlFragment) live.getSupportFragmentManager().findFragmentById(R.id.bq);
        assertTrue(page != null && PhoneScreen.visible(page.getView()));
        until(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return page.mDateTimeBar.findBlockIndex(day + 600, day + 601) >= 0;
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
        PhoneScreen.tap(live, live.getString(R.string.live_bar_playback));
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
