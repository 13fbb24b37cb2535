package com.bravora.modulemain.mvpdisplay.activity;

import static com.bravora.modulemain.HomeTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.channel.FakeCamera;
import com.bradelor.moduleperson.activity.resource.NativeGalleryActivity;
import com.bradelor.moduleperson.activity.resource.NativeResourcesActivity02;
import com.bradelor.moduleperson.adapter.LocalResourcesRecycleAdapter03;
import com.bravora.commonutils.dialog.SimpleInputDialog;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.TempActivity;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulesrc.StringResourceIds;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;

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
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The live view of a camera of the account's device list, opened from a push as the program does
 * (through TempActivity and the router): it plays the camera's stream, saves a snapshot and a
 * recording into the album folder and mutes; a 4-channel recorder shows its channels split and
 * one chosen, the channel chooser closing; a wrong camera password brings the password prompt, and
 * the right one plays. Opened from the home row, a snapshot shows in Photos/Videos, opens and is
 * deleted there.
 */
@RunWith(RobolectricTestRunner.class)
public class X35CommonDisplayActivityTest {

    private final SettingsTestSupport world = new SettingsTestSupport();
    private final HomeTestSupport home = new HomeTestSupport();
    private ActivityController<X35CommonDisplayActivity> screen;
    private ActivityController<X35MainActivity> homeScreen;
    private File picture;
    private File video;

    @After
    public void tearDown() {
        // the album is shared storage: later tests list it
        if (picture != null) {
            picture.delete();
        }
        if (video != null) {
            video.delete();
        }
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (homeScreen != null) {
            homeScreen.pause().stop().destroy();
        }
        world.stop();
        home.stop();
    }

    /** The live view opened by its route as the device list's row opens it. */
    private X35CommonDisplayActivity open(String uid) {
        Application app = RuntimeEnvironment.getApplication();
        Router.build("com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity")
                .with("uid_key", uid).with("channel", 0).with("from", 4).go(app);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        screen = Robolectric.buildActivity(X35CommonDisplayActivity.class, intent).setup().visible();
        return screen.get();
    }

    /**
     * The home screen, which loads the account's list itself, then a finger on the first camera
     * row's {@code view}: the live view it opens, playing.
     */
    private X35CommonDisplayActivity fromHomeRow(int view) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        homeScreen = Robolectric.buildActivity(X35MainActivity.class).setup();
        View row = X35MainActivityTest.row(homeScreen.get());
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // the home screen's own starts
        }
        PhoneScreen.tap(row.findViewById(view));
        Intent[] live = new Intent[1];
        until(() -> (live[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(X35CommonDisplayActivity.class.getName(), live[0].getComponent().getClassName());
        screen = Robolectric.buildActivity(X35CommonDisplayActivity.class, live[0]).setup().visible();
        until(screen.get()::isPlaying);
        return screen.get();
    }

    /** The shown text view that reads {@code text} under {@code root}, or null. */
    private static TextView shown(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && PhoneScreen.visible(root)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void fourChannelRecorderShowsItsChannelsSplitAndOneChosen() throws Exception {
        home.start();
        FakeCamera.install("5461 pw 4");
        AtomicInteger added = new AtomicInteger();
        home.api.getFileApi().registerDevice(home.token, "5461", null, "admin", "pw", "Yard", 51, 4, "JAN5461", null, false,
                BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer code, BaseInfo info, java.io.IOException e) {
                        added.set(code);
                    }
                });
        until(() -> added.get() != 0);
        Set<Integer> streams = ConcurrentHashMap.newKeySet();
        home.loadDevices().findDevice("5461").getDevice().registerEventListener(new DeviceStateListener() {
            @Override
            public void onStatusChanged(int playType, int channel, int state) {
                if (playType == 1) {
                    streams.add(channel);
                }
            }
        });
        X35CommonDisplayActivity live = open("5461");

        // the live bar's split shows the four channels: the camera opens each one's stream
        until(() -> streams.size() == 4);
        String channel = live.getString(StringResourceIds.t4);
        assertTrue(PhoneScreen.texts(live).contains(channel + " 1"));

        // the float layer's channel button opens the chooser; the third channel picked is chosen
        // and the chooser closes
        PhoneScreen.tap(live.findViewById(R.id.display_float_chn_ll));
        Dialog chooser = ShadowDialog.getLatestDialog();
        PhoneScreen.tap(shown(chooser.getWindow().getDecorView(), channel + " 3"));
        until(() -> live.getChannel() == 2);
        assertFalse(chooser.isShowing());
        assertTrue(PhoneScreen.texts(live).contains(channel + " 3"));
    }

    /**
     * A finger on the live bar's Snapshot (the live view opened from the home row): the picture
     * shows in the home's Photos/Videos, opens there, and is deleted there.
     */
    @Test
    public void snapshotShowsInPhotosVideosOpensAndIsDeleted() throws Exception {
        home.start("5463");
        home.cloud.delayMillis = 150;
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the phone has room for it (a snapshot asks for 50 MiB free)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        X35CommonDisplayActivity live = fromHomeRow(R.id.home_row_major_fl);
        PhoneScreen.tap(live, live.getString(R.string.surface_type_snapshot));
        until(() -> {
            File[] files = new File(FileUtil.getPhotoPath("x")).getParentFile().listFiles();
            return files != null && files.length == 1 && (picture = files[0]).length() > 0;
        });

        // back home, the Photos/Videos tab lists it
        X35MainActivity main = homeScreen.get();
        PhoneScreen.tap(main, main.getString(StringResourceIds.photos) + "/" + main.getString(StringResourceIds.videos));
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(NativeResourcesActivity02.class.getName(), next.getComponent().getClassName());
        NativeResourcesActivity02 album = Robolectric.buildActivity(NativeResourcesActivity02.class, next).setup().get();
        RecyclerView files = album.findViewById(com.bradelor.moduleperson.R.id.resource_list_recy);
        // the scan starts half a second after the screen shows
        until(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return files.getAdapter() != null && files.getAdapter().getItemCount() == 1 && files.findViewHolderForAdapterPosition(0) != null;
        });
        assertEquals(picture.getAbsolutePath(), ((LocalResourcesRecycleAdapter03) files.getAdapter()).getItems().get(0).getFilePath());

        // it opens in the viewer
        PhoneScreen.tap(files.findViewHolderForAdapterPosition(0).itemView);
        next = Shadows.shadowOf(album).getNextStartedActivity();
        NativeGalleryActivity viewer = Robolectric.buildActivity(NativeGalleryActivity.class, next).setup().get();
        assertTrue(PhoneScreen.texts(viewer).contains(picture.getName()));
        assertTrue(PhoneScreen.visible(viewer.findViewById(com.bradelor.moduleperson.R.id.native_gallery_image)));

        // edit, the picture chosen, deleted from the bar and confirmed
        PhoneScreen.tap(album, album.getString(StringResourceIds.m1));
        PhoneScreen.tap(files.findViewHolderForAdapterPosition(0).itemView);
        PhoneScreen.tap(Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(com.bradelor.moduleperson.R.id.b2));
        PhoneScreen.tap(ShadowDialog.getLatestDialog().findViewById(com.bradelor.moduleperson.R.id.C));
        until(() -> !picture.exists() && files.getAdapter().getItemCount() == 0);
    }

    @Test
    public void wrongPasswordBringsThePromptAndTheRightOnePlays() throws Exception {
        home.start();
        FakeCamera.install("5462 right 1");
        home.addDevice("5462", "wrong");
        home.loadDevices();
        X35CommonDisplayActivity live = open("5462");

        // the camera refuses the stored password: the screen says so and offers the password
        String prompt = live.getString(StringResourceIds.jy);
        until(() -> shown(live.getWindow().getDecorView(), prompt) != null);
        assertTrue(PhoneScreen.texts(live).contains(live.getString(StringResourceIds.by)));
        assertFalse(live.isPlaying());
        shown(live.getWindow().getDecorView(), prompt).performClick();
        ShadowLooper.idleMainLooper();

        // the right password typed in the prompt is stored on the cloud and plays
        SimpleInputDialog input = (SimpleInputDialog) ShadowDialog.getLatestDialog();
        input.inputField.setText("right");
        input.rightButton.performClick();
        until(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return live.isPlaying();
        });
        assertEquals("right", home.cloud.deviceValue("home@example.com", "5462", "device_password"));
        assertFalse(PhoneScreen.texts(live).contains(live.getString(StringResourceIds.by)));
    }

    @Test
    public void playsSnapshotsRecordsIntoTheAlbumAndMutes() throws Exception {
        world.start("5301", 1);
        // a doorbell push lands on TempActivity, which routes to the device's live view
        SettingsTestSupport.routes(X35CommonDisplayActivity.class);
        TempActivity landing = Robolectric.buildActivity(TempActivity.class, new Intent()
                .putExtra("uid_key", "5301")
                .putExtra("from", 37)).setup().get();
        Intent intent = SettingsTestSupport.started(landing, X35CommonDisplayActivity.class);
        ActivityController<X35CommonDisplayActivity> controller =
                Robolectric.buildActivity(X35CommonDisplayActivity.class, intent).setup();
        X35CommonDisplayActivity activity = controller.get();

        // the camera's stream opens and the spinner goes
        until(activity::isPlaying);
        assertEquals(View.GONE, activity.findViewById(R.id.lk).getVisibility());

        // the camera's picture lands in the album's snapshot folder and its preview shows
        activity.takeSnapshot();
        until(() -> activity.getSnapshotPath() != null);
        picture = new File(activity.getSnapshotPath());
        assertEquals(new File(FileUtil.getPhotoPath("x")).getParentFile(), picture.getParentFile());
        assertTrue(picture.length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ba).getVisibility());

        // a recording of the stream lands in the album's video folder
        activity.startRecord();
        assertTrue(activity.isRecording());
        activity.stopRecord();
        assertFalse(activity.isRecording());
        video = new File(activity.getRecordPath());
        assertEquals(new File(FileUtil.getVideoDir("x")).getParentFile(), video.getParentFile());
        assertTrue(video.length() > 0);

        activity.setMuted(false);
        assertFalse(activity.isMuted());
        activity.setMuted(true);
        assertTrue(activity.isMuted());
        controller.pause().stop().destroy();
    }
}
