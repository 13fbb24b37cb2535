package com.bravora.modulemain.mvpdisplay.fragment;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.bravora.commonutils.network.AppPrefs;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.mvpdisplay.activity.X35LensLinkageDeviceDisplayActivity;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import app.startup.AppInit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The two-lens screen's playback page, opened as an alarm message opens the screen (its route with
 * the alarm's time): the page lists the day's records of the camera's SD card on its time bar and
 * plays from the alarm's time; a drag of the bar to a later record plays from there; turned to
 * landscape, the landscape playback page shows the same records.
 */
@RunWith(RobolectricTestRunner.class)
public class X35LensLinkageDeviceEventControlFragmentTest {

    private final SettingsTestSupport world = new SettingsTestSupport();

    @After
    public void tearDown() {
        world.stop();
    }

    @Test
    public void listsTheDaysCardRecordsAndPlaysFromTheChosenTime() throws Exception {
        // today, on the GMT scale the page and the camera's record times use
        int day = (int) (System.currentTimeMillis() / 1000L / 86400L * 86400L);
        DeviceWrapper device = world.start("5302", 1, "tfCardStatus=\"ok\"",
                "record=0:" + (day + 600) + ":" + (day + 659) + ":1",
                "record=0:" + (day + 1200) + ":" + (day + 1259) + ":2");
        List<Integer> streams = new CopyOnWriteArrayList<>();
        device.getDevice().registerEventListener(new DeviceStateListener() {
            @Override
            public void onStatusChanged(int playType, int channel, int state) {
                streams.add(state);
            }
        });
        Context context = RuntimeEnvironment.getApplication();
        AppPrefs test = new AppPrefs(context, "test");
        test.setTestSwitch(true);
        test.setDevBetaServer(true);
        context.getSharedPreferences("test", Context.MODE_PRIVATE).edit()
                .putString("dev_beta_server_host", world.cloud.baseUrl()).commit();
        AppInit.init(context);
        SettingsTestSupport.routes(X35LensLinkageDeviceDisplayActivity.class);
        ActivityController<android.app.Activity> launcher = Robolectric.buildActivity(android.app.Activity.class).setup();
        Router.build("com.bravora.modulemain.mvpdisplay.activity.X35LensLinkageDeviceDisplayActivity")
                .with("uid_key", "5302").with("channel", 0).with("from", 5)
                .with("timestamp", day + 620).go(launcher.get());
        Intent intent = SettingsTestSupport.started(launcher.get(), X35LensLinkageDeviceDisplayActivity.class);
        ActivityController<X35LensLinkageDeviceDisplayActivity> controller =
                Robolectric.buildActivity(X35LensLinkageDeviceDisplayActivity.class, intent).setup();
        X35LensLinkageDeviceDisplayActivity activity = controller.get();
        X35LensLinkageDeviceEventControlFragment page = (X35LensLinkageDeviceEventControlFragment)
                activity.getSupportFragmentManager().getFragments().stream()
                        .filter(f -> f instanceof X35LensLinkageDeviceEventControlFragment).findFirst().get();

        // the day's card records are on the time bar, and the card plays from the alarm's time
        until(() -> {
            ShadowLooper.idleMainLooper();
            return !page.mDateTimeBar.hasNoBlocks();
        });
        until(() -> streams.contains(0));
        assertEquals(day + 620, page.mDateTimeBar.getCurrentTimeInSecond());

        // the bar dragged into the second record: the camera plays from the time it stopped at
        streams.clear();
        page.mDateTimeBar.setCurrentTime(day + 1230);
        page.mDateTimeBar.getOnTimeBarMoveListener().onMoveEnd(false);
        until(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return streams.contains(0);
        });

        // turned to landscape, the screen's landscape playback page shows the day's card records
        Configuration land = new Configuration(activity.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        ShadowLooper.idleMainLooper();
        X35LensLinkageDeviceEventControl4LandFragment landPage = (X35LensLinkageDeviceEventControl4LandFragment)
                activity.getSupportFragmentManager().getFragments().stream()
                        .filter(f -> f instanceof X35LensLinkageDeviceEventControl4LandFragment).findFirst().get();
        until(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return landPage.mDateTimeBar != null && !landPage.mDateTimeBar.hasNoBlocks();
        });
        controller.pause().stop().destroy();
    }
}
