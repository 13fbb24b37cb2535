package com.bravora.modulemain.mvpdisplay.fragment;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.dialog.X35PresetDialog;
import com.bravora.modulemain.dialog.X35PresetHintDialog;
import com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.bravora.modulemain.x350.view.X35DevSettingStorageActivity;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.commonutils.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The live bar under the video of a camera's live view, opened by its route as the device list
 * opens it, with fingers on the laid-out window: it shows with the playing stream, its quality menu
 * switches the camera's stream to clear, its snapshot item saves the camera's picture into the
 * album, its record button records the stream there (its time counting), its sound button turns
 * the stream's sound, holding its talk button sends the phone's voice to the camera, its More sheet
 * starts a panning camera's cruise and its PTZ pad turns the camera; full screen turns the screen
 * to the landscape bar, whose controls show on a tap on the video, whose record button starts and
 * stops a recording and whose stream menu switches back to smooth; back there returns upright.
 */
@RunWith(RobolectricTestRunner.class)
public class X35LiveControlFragmentTest {

    private final SettingsTestSupport world = new SettingsTestSupport();
    private File[] before = new File[0];
    private File[] videosBefore;

    /** The phone has an accelerometer, whose readings the live view turns with. */
    @Before
    public void setUp() {
        Shadows.shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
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
        View pad = root.findViewById(R.id.live_bar_display_ptzcontrol_sensor);
        until(() -> PhoneScreen.visible(pad));
        PhoneScreen.tap(functionView(root.findViewById(R.id.live_bar_display_function_control_top_rv), 9));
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
        PhoneScreen.tap(functionView(root.findViewById(R.id.live_bar_display_function_control_top_rv), 24));
        until(() -> snapshots().length > before.length);

        // a finger on the top of the PTZ pad turns the camera up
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
     * folder, its time showing and counting over the video, until it is tapped again.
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

        PhoneScreen.tap(shownItem(live.getWindow().getDecorView(), word));
        until(() -> PhoneScreen.visible(time));
        // the camera records its first seconds: the time counts them
        until(() -> ((TextView) time).getText().toString().matches("00:0[1-9]"));
        assertTrue(shownItem(live.getWindow().getDecorView(), word).isSelected());
        PhoneScreen.tap(shownItem(live.getWindow().getDecorView(), word));
        until(() -> !PhoneScreen.visible(time));
        File[] videos = videos();
        assertEquals(videosBefore.length + 1, videos.length);
        for (File video : videos) {
            assertTrue(Arrays.asList(videosBefore).contains(video) || video.length() > 0);
        }
        controller.pause().stop().destroy();
    }

    /** The bar's "Sound" turns the stream's sound on, shown pressed, and off again. */
    @Test
    public void soundButtonTurnsTheStreamsSoundOnAndOff() throws Exception {
        world.start("5314", 1, "ptzSupported=true", "ptzEnabled=true");
        X35CommonDisplayActivity live = openWithPad("5314").get();
        View root = live.getWindow().getDecorView();
        assertTrue(live.isMuted());

        PhoneScreen.tap(live, live.getString(R.string.lens_sound));
        assertFalse(live.isMuted());
        assertTrue(shownItem(root, live.getString(R.string.lens_sound)).isSelected());
        PhoneScreen.tap(live, live.getString(R.string.lens_sound));
        assertTrue(live.isMuted());
        assertFalse(shownItem(root, live.getString(R.string.lens_sound)).isSelected());
    }

    /** Holding the talk button, once the call is placed, sends the phone's voice to the camera. */
    @Test
    public void holdingTalkSendsVoiceToTheCamera() throws Exception {
        DeviceWrapper camera = world.start("5315", 1, "ptzSupported=true", "ptzEnabled=true");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // the phone's microphone: silence, at the pace a microphone takes it (8000 Hz, 16 bits)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInBytes / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                return sizeInBytes;
            }
        });
        X35CommonDisplayActivity live = openWithPad("5315").get();
        View talk = live.findViewById(R.id.live_bar_talk_iv);
        View tips = live.findViewById(R.id.live_bar_talk_tips_tv);

        // a tap places the call; the camera answers
        PhoneScreen.tap(talk);
        until(() -> PhoneScreen.visible(tips));
        assertNull(read(camera, "talkAudio"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // held half a second, the talk button sends what the microphone takes; let go, the talk
        // ends (no frame runs unless the clock moves: the talk wave restarts itself at each end)
        ShadowChoreographer.setPaused(true);
        long down = SystemClock.uptimeMillis();
        touch(talk, MotionEvent.ACTION_DOWN, down);
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        touch(talk, MotionEvent.ACTION_UP, down);
        assertNotNull(read(camera, "talkAudio"));
    }

    /**
     * The More sheet of a camera that can pan offers "Cruise", which starts the camera's cruise;
     * the sheet closed and opened again shows it running, and a tap stops it.
     */
    @Test
    public void moreSheetStartsAPanningCamerasCruise() throws Exception {
        DeviceWrapper camera = world.start("5316", 1, "ptzSupported=true", "ptzEnabled=true");
        X35CommonDisplayActivity live = openWithPad("5316").get();

        PhoneScreen.tap(live, live.getString(R.string.live_more_title));
        Dialog sheet = ShadowDialog.getLatestDialog();
        View cruise = PhoneScreen.find(sheet.getWindow().getDecorView(), live.getString(R.string.live_ptz_cruise));
        assertNotNull(PhoneScreen.texts(sheet).toString(), cruise);
        PhoneScreen.tap(cruise);
        // the camera's PTZ command 8: cruise
        until(() -> "8".equals(String.valueOf(read(camera, "ptzCommand"))));

        back(sheet.getWindow().getDecorView());
        assertFalse(sheet.isShowing());
        PhoneScreen.tap(live, live.getString(R.string.live_more_title));
        View running = PhoneScreen.find(sheet.getWindow().getDecorView(), live.getString(R.string.live_ptz_cruise));
        assertTrue(((View) running.getParent()).isSelected());
        PhoneScreen.tap(running);
        // command 15: stop
        until(() -> "15".equals(String.valueOf(read(camera, "ptzCommand"))));
    }

    /** "Full screen" turns the screen to the landscape bar, whose controls show on a tap on the video. */
    @Test
    public void fullScreenShowsTheLandscapeBarWhoseControlsShowOnATap() throws Exception {
        world.start("5317", 1);
        ActivityController<X35CommonDisplayActivity> controller = open("5317");
        X35CommonDisplayActivity live = controller.get();
        String record = live.getString(R.string.lens_record);

        PhoneScreen.tap(live, live.getString(R.string.lens_full_screen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, live.getRequestedOrientation());
        turn(controller, true);
        assertTrue(live.getSupportFragmentManager().findFragmentById(R.id.hq) instanceof X35LiveControl4LandFragment);
        assertFalse(PhoneScreen.texts(live).contains(record));

        tapVideo(live);
        until(() -> PhoneScreen.texts(live).contains(record));
    }

    /** After "Full screen" the screen stays landscape while the phone is still upright, and follows the phone once turned. */
    @Test
    public void fullScreenStaysLandscapeUntilThePhoneTurns() throws Exception {
        world.start("5320", 1);
        ActivityController<X35CommonDisplayActivity> controller = open("5320");
        X35CommonDisplayActivity live = controller.get();
        hold(true);
        PhoneScreen.tap(live, live.getString(R.string.lens_full_screen));
        turn(controller, true);

        hold(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, live.getRequestedOrientation());
        hold(false);
        hold(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
    }

    /** In landscape the bar's "Record" starts a recording of the stream and a second tap stops it. */
    @Test
    public void landscapeRecordStartsAndStops() throws Exception {
        world.start("5318", 1);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        videosBefore = videos();
        ActivityController<X35CommonDisplayActivity> controller = open("5318");
        X35CommonDisplayActivity live = controller.get();
        String record = live.getString(R.string.lens_record);
        View time = live.findViewById(R.id.record_total_time_tv);
        PhoneScreen.tap(live, live.getString(R.string.lens_full_screen));
        turn(controller, true);

        tapVideo(live);
        PhoneScreen.tap(live, record);
        until(() -> PhoneScreen.visible(time));
        if (PhoneScreen.find(live.getWindow().getDecorView(), record) == null) {
            tapVideo(live);
        }
        PhoneScreen.tap(live, record);
        until(() -> !PhoneScreen.visible(time));
        assertEquals(videosBefore.length + 1, videos().length);
    }

    /**
     * In landscape the phone's back key turns the screen upright to the portrait bar, not leaving,
     * and it stays upright while the phone is still on its side.
     */
    @Test
    public void backInLandscapeReturnsToPortrait() throws Exception {
        world.start("5319", 1);
        ActivityController<X35CommonDisplayActivity> controller = open("5319");
        X35CommonDisplayActivity live = controller.get();
        PhoneScreen.tap(live, live.getString(R.string.lens_full_screen));
        turn(controller, true);
        hold(false);

        back(live.getWindow().getDecorView());
        hold(false);
        assertFalse(live.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
        turn(controller, false);
        assertTrue(PhoneScreen.texts(live).contains(live.getString(R.string.lens_full_screen)));
    }

    /** A camera whose card must be formatted: the dialog's left button opens the camera's storage settings. */
    @Test
    public void formatDialogOpensTheStorageSettings() throws Exception {
        world.start("5321", 1, "formatState=\"force_format\"");
        X35CommonDisplayActivity live = open("5321").get();
        until(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());

        PhoneScreen.tap(((MessageDialog) ShadowDialog.getLatestDialog()).leftButton);
        Intent settings = Shadows.shadowOf(live).getNextStartedActivity();
        assertEquals(X35DevSettingStorageActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("5321", settings.getStringExtra("uid_key"));
    }

    /** The live view of a camera with a PTZ pad, once the pad shows. */
    private static ActivityController<X35CommonDisplayActivity> openWithPad(String uid) throws Exception {
        ActivityController<X35CommonDisplayActivity> controller = open(uid);
        View pad = controller.get().findViewById(R.id.live_bar_display_ptzcontrol_sensor);
        until(() -> PhoneScreen.visible(pad));
        return controller;
    }

    /** The phone turns (as the screen asked): the window lays out again at the turned size. */
    private static void turn(ActivityController<X35CommonDisplayActivity> controller, boolean landscape) {
        RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
        turned.orientation = landscape ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(turned);
        ShadowLooper.idleMainLooper();
    }

    /** The phone's sensors. */
    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** The accelerometer reads the phone held upright, or on its side (a hand's slight tilt, then straight). */
    private static void hold(boolean upright) {
        Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (float tilt : new float[]{0.5f, 0}) {
            Shadows.shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(upright ? new float[]{tilt, 9.8f, 0} : new float[]{9.8f, tilt, 0}).build());
        }
        ShadowLooper.idleMainLooper();
    }

    /** The phone's back key, pressed on the window. */
    private static void back(View window) {
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** A finger's tap on the middle of the video, and the time a tap takes to count as single. */
    private static void tapVideo(X35CommonDisplayActivity live) {
        PhoneScreen.tap(live.findViewById(R.id.ia));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** A finger going down on (or up from) the middle of the view, through its window. */
    private static void touch(View view, int action, long downTime) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** The live view opened by its route as the device list's row opens it, playing, its bar settled. */
    private static ActivityController<X35CommonDisplayActivity> open(String uid) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Router.build("com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity")
                .with("uid_key", uid).with("channel", 0).with("from", 4).go(app);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        ActivityController<X35CommonDisplayActivity> controller =
                Robolectric.buildActivity(X35CommonDisplayActivity.class, intent).setup().visible();
        until(controller.get()::isPlaying);
        // as the stream plays the live bar asks the camera for its settings and rebuilds its
        // buttons on the answer (a tap landing as they are rebuilt is lost), which unlocks the
        // camera's kept display settings: fingers wait for it
        DeviceWrapper camera = DeviceListManager.getInstance().findDevice(uid);
        until(() -> !camera.getDisplay().getConfigStore().isLocked());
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
