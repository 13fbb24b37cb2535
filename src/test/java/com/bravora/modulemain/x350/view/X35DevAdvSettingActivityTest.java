/*
 * Opens the advanced setting page the way a user does, through the single-camera settings menu,
 * and checks what its rows do. Each test starts the one camera it needs from a one-line spec
 * through start, connects it, and gets the page from open. Switch and time zone changes are
 * confirmed by querying the device's options again on each poll until the new value appears. The
 * password and signal rows are checked by the intents they start.
 */
package com.bravora.modulemain.x350.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.DeviceModifyPasswordActivity;
import com.bravora.modulemain.activity.setting.X35DeviceWifiInfoActivity;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The advanced page, opened from a camera's settings menu: the status light and the time zone
 * are set on the camera, the password and signal rows open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class X35DevAdvSettingActivityTest {

    /**
     * There is no setUp; each test starts the one camera it needs.
     */
    private final X350Cameras cameras = new X350Cameras();

    @After
    public void tearDown() {
        // Pending main-looper work is run before the cameras are stopped.
        ShadowLooper.idleMainLooper();
        cameras.stop();
    }

    @Test
    public void statusLightIsSetOnTheCamera() throws Exception {
        DeviceWrapper camera = cameras.connected(start("7901 1 version=\"2.1.0\" model=\"X350\" indicatorLight=false"));
        X35DevAdvSettingActivity page = open("7901");
        X350Cameras.until(() -> X350Cameras.row(page, "adv_setting_status_indicator") >= 0);
        X350Cameras.rowView(page, X350Cameras.row(page, "adv_setting_status_indicator"))
                .findViewById(R.id.setting_check_switch).performClick();
        // Each poll commits a fresh query and reads the indicator light; Boolean.TRUE.equals also
        // covers a null answer while the query is still out.
        X350Cameras.until(() -> {
            camera.getDevice().getOptions().newQuery().commit();
            return Boolean.TRUE.equals(camera.getDevice().getOptions().getIndicatorLight(false));
        });
    }

    @Test
    public void chosenTimeZoneShowsAndIsKeptOnTheCamera() throws Exception {
        DeviceWrapper camera = cameras.connected(start("7902 1 version=\"2.1.0\" model=\"X350\" timeZone=800"));
        X35DevAdvSettingActivity page = open("7902");
        // timeZone=800 in the spec shows as GMT +8:00.
        X350Cameras.until(() -> PhoneScreen.texts(page).contains("GMT +8:00"));
        X350Cameras.rowView(page, X350Cameras.row(page, "adv_setting_timezone_setting")).performClick();
        ShadowLooper.idleMainLooper();
        // The zone row starts the zone page for a result, and that intent is checked by class
        // name.
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(X35DevSettingTimeZoneActivity.class.getName(), asked.intent.getComponent().getClassName());

        X35DevSettingTimeZoneActivity zones = Robolectric.buildActivity(X35DevSettingTimeZoneActivity.class, asked.intent)
                .setup().get();
        X350Cameras.until(() -> position(zones, "GMT +5:30") >= 0);
        X350Cameras.rowView(zones, position(zones, "GMT +5:30")).performClick();
        zones.onBackPressed();
        X350Cameras.until(zones::isFinishing);
        // The zone page's result goes back with null data, yet the row is expected to show +5:30
        // at once.
        shadowOf(page).receiveResult(asked.intent, shadowOf(zones).getResultCode(), null);
        assertTrue(PhoneScreen.texts(page).contains("GMT +5:30"));
        X350Cameras.until(() -> {
            camera.getDevice().getOptions().newQuery().commit();
            // +5:30 is stored as 530, in the same form as 800 for +8:00.
            return Integer.valueOf(530).equals(camera.getDevice().getOptions().getTimeZone(false));
        });
    }

    @Test
    public void passwordAndSignalRowsOpenTheirScreens() throws Exception {
        cameras.connected(start("7903 1 version=\"2.1.0\" model=\"X350\" signalStrength_0=80 signalStrengthEditable=true"));
        X35DevAdvSettingActivity page = open("7903");
        X350Cameras.until(() -> X350Cameras.row(page, "adv_setting_password_setting") >= 0);
        // open returns the intent the row started, so the target screen is checked without running
        // it.
        Intent signal = X350Cameras.open(page, X350Cameras.row(page, "adv_setting_signal_strength"));
        assertEquals(X35DeviceWifiInfoActivity.class.getName(), signal.getComponent().getClassName());
        // The signal screen gets the device id under uid_key.
        assertEquals("7903", signal.getStringExtra("uid_key"));

        Intent password = X350Cameras.open(page, X350Cameras.row(page, "adv_setting_password_setting"));
        assertEquals(DeviceModifyPasswordActivity.class.getName(), password.getComponent().getClassName());
        Activity change = Robolectric.buildActivity(DeviceModifyPasswordActivity.class, password).setup().get();
        // Saving with no password entered is expected to show the PASSWORD_EMPTY toast.
        change.findViewById(R.id.modify_password_save_btn).performClick();
        assertEquals(change.getString(StringResourceIds.PASSWORD_EMPTY), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Starts one camera and returns its did, the first space-separated word of the spec, e.g. 7901
     * from "7901 1 version=...".
     */
    private String start(String camera) throws Exception {
        cameras.start(camera);
        return camera.split(" ")[0];
    }

    /** The advanced page, opened from the camera's settings menu. */
    private static X35DevAdvSettingActivity open(String did) throws InterruptedException {
        X35DevSettingSingleActivity menu = Robolectric.buildActivity(X35DevSettingSingleActivity.class,
                X350Cameras.settingIntent(X35DevSettingSingleActivity.class, did)).setup().get();
        // The menu's list loads later, so the advanced row is awaited before it is clicked.
        X350Cameras.until(() -> X350Cameras.row(menu, "setting_item_single_adv_setting") >= 0);
        Intent open = X350Cameras.open(menu, X350Cameras.row(menu, "setting_item_single_adv_setting"));
        assertEquals(X35DevAdvSettingActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(X35DevAdvSettingActivity.class, open).setup().get();
    }

    /** The position of the row with this title in a setting screen's list, or -1. */
    private static int position(Activity screen, String title) {
        // Rows are matched on the shown title, e.g. GMT +5:30; -1 lets until keep polling while
        // the list loads.
        java.util.List<com.bravora.modulemain.pojo.X35SettingItem> rows =
                ((com.bravora.modulemain.x350.view.adapter.X35DevSettingDataBindingAdapter) ((androidx.recyclerview.widget.RecyclerView)
                        screen.findViewById(R.id.common_list_rv)).getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) {
            if (title.equals(rows.get(i).getTitle())) {
                return i;
            }
        }
        return -1;
    }
}
