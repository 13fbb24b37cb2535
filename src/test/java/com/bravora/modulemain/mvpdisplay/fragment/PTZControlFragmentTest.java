package com.bravora.modulemain.mvpdisplay.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3;
import com.bravora.modulemain.mvpdisplay.presenter.DeviceCapturePresenter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.json.JSONObject;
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

import java.util.concurrent.TimeUnit;

/**
 * The PTZ page over the older live view, with its presenter, as the live bar adds it: the pad
 * turns the camera stand-in, and the preset panel's number keys (and those of the function-key
 * bar's preset page) save and call a preset on it; the landscape page's pad turns it too.
 */
@RunWith(RobolectricTestRunner.class)
public class PTZControlFragmentTest {

    private final SettingsTestSupport world = new SettingsTestSupport();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        world.stop();
    }

    @Test
    public void padTurnsTheCameraAndPresetsAreSavedAndCalled() throws Exception {
        DeviceWrapper camera = world.start("5411", 1);
        Application app = RuntimeEnvironment.getApplication();
        Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3")
                .with("uid_key", "5411").with("channel", 0).with("from", 4)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).go(app);
        ActivityController<CommonDisplayActivityV3> controller = Robolectric.buildActivity(
                CommonDisplayActivityV3.class, Shadows.shadowOf(app).getNextStartedActivity()).setup();
        try {
            // as LiveControlFragment opens its PTZ page
            DeviceCapturePresenter presenter = new DeviceCapturePresenter();
            Bundle arguments = new Bundle();
            arguments.putString("uid_key", "5411");
            presenter.parseArguments(arguments);
            presenter.setChannel(0);
            PTZControlFragment pad = new PTZControlFragment();
            pad.attachView(controller.get());
            pad.setPlayerControl(presenter);
            pad.setPtzListener(new Bar());
            controller.get().getSupportFragmentManager().beginTransaction().add(R.id.gq, pad).commitNow();

            pad.onSensorDirection(0);
            SettingsTestSupport.until(() -> "0".equals(read(camera, "ptzCommand")));
            pad.onSensorDirection(3);
            SettingsTestSupport.until(() -> "3".equals(read(camera, "ptzCommand")));

            pad.onFunctionClick(null, pad.functionHelper.getFunction(48), 0);
            ShadowLooper.idleMainLooper();
            PTZPresetFragment presets = (PTZPresetFragment) pad.getChildFragmentManager()
                    .findFragmentByTag(PTZPresetFragment.class.getSimpleName() + "#1");
            presets.getView().findViewById(R.id.display_ptz_preset_mode_click_ll).performClick();
            ShadowLooper.idleMainLooper();
            EditText number = presets.getView().findViewById(R.id.display_ptz_preset_num_et);
            number.setText("3");
            presets.getView().findViewById(R.id.display_ptz_preset_setting_tv).performClick();
            SettingsTestSupport.until(() -> "true".equals(read(camera, "preset3")));
            ShadowLooper.idleMainLooper();
            number.setText("3");
            presets.getView().findViewById(R.id.display_ptz_preset_call_tv).performClick();
            SettingsTestSupport.until(() -> "3".equals(read(camera, "position")));
            assertEquals("30", read(camera, "ptzCommand"));

            // the function-key bar's preset page on the same presenter, as LiveControlFNKFragment adds it
            ShadowLooper.idleMainLooper();
            PTZPresetFNKFragment keys = new PTZPresetFNKFragment();
            keys.attachView(controller.get());
            keys.setPresenter(presenter);
            controller.get().getSupportFragmentManager().beginTransaction().add(R.id.gq, keys).commitNow();
            ((EditText) keys.getView().findViewById(R.id.display_ptz_convenient_preset_num_edt)).setText("5");
            keys.getView().findViewById(R.id.display_ptz_convenient_preset_call_tv).performClick();
            SettingsTestSupport.until(() -> "5".equals(read(camera, "position")));

            // the landscape PTZ page on the same presenter, as LiveControl4LandFragment adds it
            PTZControl4LandFragment land = new PTZControl4LandFragment();
            land.attachView(controller.get());
            land.setPtzController(presenter);
            controller.get().getSupportFragmentManager().beginTransaction().add(R.id.gq, land).commitNow();
            land.onSensorDirection(2);
            SettingsTestSupport.until(() -> "2".equals(read(camera, "ptzCommand")));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** Presets the camera sends before the preset panel was ever opened leave the page working. */
    @Test
    public void presetsArrivingBeforeThePanelOpensLeaveThePageWorking() throws Exception {
        world.start("5412", 1);
        ActivityController<CommonDisplayActivityV3> controller = open("5412");
        try {
            DeviceCapturePresenter presenter = presenter("5412");
            PTZControlFragment pad = add(controller, presenter);
            // the function-key bar's preset page asks the camera for its presets, twice
            presenter.refreshPresets();
            ShadowLooper.idleMainLooper();
            presenter.refreshPresets();
            ShadowLooper.idleMainLooper();

            pad.onFunctionClick(null, pad.functionHelper.getFunction(48), 0);
            ShadowLooper.idleMainLooper();
            assertEquals(View.VISIBLE, pad.getView().findViewById(R.id.display_ptz_preset_fl).getVisibility());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** The page's view built again (the page kept) shows each bar's items once. */
    @Test
    public void barsKeepTheirItemsWhenTheViewIsBuiltAgain() throws Exception {
        world.start("5413", 1);
        ActivityController<CommonDisplayActivityV3> controller = open("5413");
        try {
            PTZControlFragment pad = add(controller, presenter("5413"));
            controller.get().getSupportFragmentManager().beginTransaction().detach(pad).commitNow();
            controller.get().getSupportFragmentManager().beginTransaction().attach(pad).commitNow();
            ShadowLooper.idleMainLooper();
            assertEquals(3, ((RecyclerView) pad.getView().findViewById(R.id.display_ptz_control_rv)).getAdapter().getItemCount());
            assertEquals(3, ((RecyclerView) pad.getView().findViewById(R.id.display_ptz_control_2_rv)).getAdapter().getItemCount());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** The page removed just after the camera answered, while the loading dialog shows: the dialog still closes. */
    @Test
    public void loadingDialogClosesAfterThePageIsRemoved() throws Exception {
        world.start("5414", 1);
        ActivityController<CommonDisplayActivityV3> controller = open("5414");
        try {
            PTZControlFragment pad = add(controller, presenter("5414"));
            // as the presenter reports a setting under way, then done
            pad.setSplitState(true, false);
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            pad.setSplitState(false, true);
            controller.get().getSupportFragmentManager().beginTransaction().remove(pad).commitNow();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertFalse(loading.isShowing());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** The live screen of the camera, opened by its route as the device list opens it. */
    private static ActivityController<CommonDisplayActivityV3> open(String uid) {
        Application app = RuntimeEnvironment.getApplication();
        Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3")
                .with("uid_key", uid).with("channel", 0).with("from", 4)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).go(app);
        return Robolectric.buildActivity(CommonDisplayActivityV3.class, Shadows.shadowOf(app).getNextStartedActivity()).setup();
    }

    /** The PTZ presenter of the camera's first channel, as LiveControlFragment makes it. */
    private static DeviceCapturePresenter presenter(String uid) {
        DeviceCapturePresenter presenter = new DeviceCapturePresenter();
        Bundle arguments = new Bundle();
        arguments.putString("uid_key", uid);
        presenter.parseArguments(arguments);
        presenter.setChannel(0);
        return presenter;
    }

    /** The PTZ page on the presenter, added as the live bar adds it. */
    private static PTZControlFragment add(ActivityController<CommonDisplayActivityV3> controller, DeviceCapturePresenter presenter) {
        PTZControlFragment pad = new PTZControlFragment();
        pad.attachView(controller.get());
        pad.setPlayerControl(presenter);
        pad.setPtzListener(new Bar());
        controller.get().getSupportFragmentManager().beginTransaction().add(R.id.gq, pad).commitNow();
        ShadowLooper.idleMainLooper();
        return pad;
    }

    /** A value of the camera's first channel as the camera stand-in answers it now. */
    private static String read(DeviceWrapper camera, String key) {
        try {
            JSONObject channel = ((DeviceOption) SettingsTestSupport.reread(camera)).getJson().optJSONObject("0");
            return channel == null ? null : channel.optString(key);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The live bar's side of the page: no inline speed panel. */
    private static final class Bar implements PTZControlFragment.PtzListener {
        private boolean speedShown;

        @Override
        public boolean isSpeedPanelSupported() {
            return false;
        }

        @Override
        public boolean isSpeedPanelShown() {
            return speedShown;
        }

        @Override
        public void setSpeedPanelShown(boolean shown) {
            speedShown = shown;
        }

        @Override
        public boolean isPanelCollapsed() {
            return true;
        }

        @Override
        public void onPanelOpened() {
        }

        @Override
        public void onPanelClosed() {
        }

        @Override
        public void setPlaybackEnabled(boolean enabled) {
        }
    }
}
