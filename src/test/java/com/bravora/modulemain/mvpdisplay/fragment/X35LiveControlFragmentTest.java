package com.bravora.modulemain.mvpdisplay.fragment;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.dialog.X35PresetDialog;
import com.bravora.modulemain.dialog.X35PresetHintDialog;
import com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.commonutils.utils.FileUtil;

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
import java.util.Arrays;

/**
 * The live bar under the video of a camera's live view, opened by its route as the device list
 * opens it: it shows with the playing stream, its quality menu switches the camera's stream to
 * clear, its snapshot item saves the camera's picture into the album, its record button records the
 * stream there and its PTZ pad turns the camera;
 * turned to landscape, the landscape bar takes over and its stream menu switches back to smooth.
 */
@RunWith(RobolectricTestRunner.class)
public class X35LiveControlFragmentTest {

    private final SettingsTestSupport world = new SettingsTestSupport();
    private File[] before = new File[0];
    private File[] videosBefore;

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        // the album is shared storage: later tests list it
        for (File file : snapshots()) {
            if (!Arrays.asList(before).contains(file)) {
                file.delete();
            }
        }
        for (File file : videosBefore == null ? new File[0] : videos()) {
            if (!Arrays.asList(videosBefore).contains(file)) {
                file.delete();
            }
        }
        world.stop();
    }

    /** The album's recordings. */
    private static File[] videos() {
        File[] files = new File(FileUtil.getVideoDir("x")).getParentFile().listFiles();
        return files == null ? new File[0] : files;
    }

    /** The shown bar button whose word reads {@code word} under {@code root}, or null. */
    private static View shownItem(View root, String word) {
        if (root instanceof TextView && word.equals(((TextView) root).getText().toString()) && PhoneScreen.visible(root)) {
            return (View) root.getParent();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shownItem(((ViewGroup) root).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The album's snapshots. */
    private static File[] snapshots() {
        File[] files = new File(FileUtil.getPhotoPath("x")).getParentFile().listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void barShowsWithTheStreamSwitchesQualitySnapshotsAndTurnsTheCamera() throws Exception {
        DeviceWrapper camera = world.start("5311", 1, "ptzSupported=true", "ptzEnabled=true");
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<X35CommonDisplayActivity> controller = open("5311");
        X35CommonDisplayActivity live = controller.get();
        X35LiveControlFragment bar = (X35LiveControlFragment) live.getSupportFragmentManager().findFragmentById(R.id.gq);
        assertTrue(bar.isAdded() && bar.isPlaying());
        ShadowLooper.idleMainLooper();
        View root = live.getWindow().getDecorView();

        // the stream item opens clear/smooth: the smooth stream playing, clear reopens it as the clear one
        View item = functionView(root.findViewById(R.id.live_bar_display_function_control_top_rv), 9);
        item.performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup popup = (ViewGroup) Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
        RecyclerView choices = (RecyclerView) popup.getChildAt(0);
        assertEquals(1, read(camera, "streamType"));
        choices.getChildAt(0).performClick();
        until(() -> Integer.valueOf(0).equals(read(camera, "streamType")));

        // the snapshot item saves the camera's picture into the album
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the phone has room for it (a snapshot asks for 50 MiB free)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        before = snapshots();
        functionView(root.findViewById(R.id.live_bar_display_function_control_top_rv), 24).performClick();
        until(() -> snapshots().length > before.length);

        // a finger on the top of the PTZ pad turns the camera up
        View pad = root.findViewById(R.id.live_bar_display_ptzcontrol_sensor);
        until(() -> PhoneScreen.visible(pad));
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pad.getWidth() / 2f, 2f, 0));
        until(() -> read(camera, "ptzCommand") != null);
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, pad.getWidth() / 2f, 2f, 0));
        ShadowLooper.idleMainLooper();

        // turned to landscape, the landscape bar takes the portrait bar's place over the video;
        // its stream menu reopens the stream as the smooth one
        RuntimeEnvironment.setQualifiers("+land");
        Configuration turned = new Configuration(live.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        X35LiveControl4LandFragment land = (X35LiveControl4LandFragment) live.getSupportFragmentManager().findFragmentById(R.id.hq);
        assertTrue(land.isAdded());
        assertEquals(View.GONE, live.findViewById(R.id.aq).getVisibility());
        // a tap on the video shows the bar's controls
        ((X35DisplayFragment) live.getSupportFragmentManager().findFragmentById(R.id.j7)).onDisplayClicked(0, 0, 0, 0);
        ShadowLooper.idleMainLooper();
        functionView(root.findViewById(R.id.display_function_control_top_rv), 10).performClick();
        ShadowLooper.idleMainLooper();
        popup = (ViewGroup) Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
        choices = (RecyclerView) popup.getChildAt(0);
        choices.getChildAt(1).performClick();
        until(() -> Integer.valueOf(1).equals(read(camera, "streamType")));
        controller.pause().stop().destroy();
    }

    /** The preset dialog: a tap on an empty slot takes its picture, and the name typed saves the preset there on the camera. */
    @Test
    public void namedPresetSlotIsSavedOnTheCamera() throws Exception {
        DeviceWrapper camera = world.start("5312", 1, "ptzSupported=true", "ptzEnabled=true");
        ActivityController<X35CommonDisplayActivity> controller = open("5312");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        before = snapshots();
        ShadowLooper.idleMainLooper();
        View root = controller.get().getWindow().getDecorView();
        functionView(root.findViewById(R.id.live_bar_display_function_control_bottom_rv), 48).performClick();
        ShadowLooper.idleMainLooper();
        X35PresetDialog presets = (X35PresetDialog) ShadowDialog.getLatestDialog();
        RecyclerView slots = presets.findViewById(R.id.ry_preset);
        // the slot shown as number 2 (the camera counts its presets from 1)
        until(() -> slots.findViewHolderForAdapterPosition(1) != null);
        slots.findViewHolderForAdapterPosition(1).itemView.performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof X35PresetHintDialog);
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.preset_hint_name_et)).setText("door");
        name.findViewById(R.id.preset_hint_confirm_btn).performClick();
        until(() -> Boolean.TRUE.equals(read(camera, "preset2")));
        controller.pause().stop().destroy();
    }

    /**
     * The bar's button that reads "Record" records the camera's stream into the album's video
     * folder, its time showing over the video, until it is tapped again.
     */
    @Test
    public void recordButtonRecordsTheStreamIntoTheAlbum() throws Exception {
        world.start("5313", 1);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        videosBefore = videos();
        ActivityController<X35CommonDisplayActivity> controller = open("5313");
        X35CommonDisplayActivity live = controller.get();
        String word = live.getString(R.string.lens_record);
        assertTrue(PhoneScreen.texts(live).contains(word));
        View time = live.findViewById(R.id.record_total_time_tv);

        shownItem(live.getWindow().getDecorView(), word).performClick();
        until(() -> PhoneScreen.visible(time));
        shownItem(live.getWindow().getDecorView(), word).performClick();
        until(() -> !PhoneScreen.visible(time));
        File[] videos = videos();
        assertEquals(videosBefore.length + 1, videos.length);
        for (File video : videos) {
            assertTrue(Arrays.asList(videosBefore).contains(video) || video.length() > 0);
        }
        controller.pause().stop().destroy();
    }

    /** The live view opened by its route as the device list's row opens it, playing. */
    private static ActivityController<X35CommonDisplayActivity> open(String uid) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Router.build("com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity")
                .with("uid_key", uid).with("channel", 0).with("from", 4).go(app);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        ActivityController<X35CommonDisplayActivity> controller =
                Robolectric.buildActivity(X35CommonDisplayActivity.class, intent).setup().visible();
        until(controller.get()::isPlaying);
        return controller;
    }

    /** The camera's stored value of a key, asked afresh (null when it has none). */
    private static Object read(DeviceWrapper camera, String key) {
        try {
            DeviceOption settings = (DeviceOption) SettingsTestSupport.reread(camera);
            return settings.getJson().getJSONObject("0").opt(key);
        } catch (InterruptedException | org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The button of the function key in a laid-out bar. */
    private static View functionView(RecyclerView bar, int key) {
        DisplayFunctionRecyclerAdapter adapter = (DisplayFunctionRecyclerAdapter) bar.getAdapter();
        int position = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            FunctionViewInfo info = adapter.getData().get(i);
            if (info.getKey() == key) {
                position = i;
            }
        }
        assertTrue("no function " + key + " in the bar", position >= 0);
        return bar.findViewHolderForAdapterPosition(position).itemView;
    }
}
