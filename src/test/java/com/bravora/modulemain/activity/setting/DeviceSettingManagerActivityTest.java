/*
 * Four tests that build setting screens from intents carrying uid_key and, for
 * DeviceSettingManagerActivity, act_type. With act_type 8 the page lists two rows, the switch and
 * then the network name. Turning the switch off through onItemCheckChanged leaves one row and sets
 * the camera's stored wifiEnabled to false. With act_type 7 the page's title text appears twice.
 * The cruise page, built from a plain intent, is checked for its switch and for which cruise key
 * carries the success icon. A last test draws the whole window once four rows are laid out.
 */
package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings pages of one screen, opened by its route with the extras the settings menus put:
 * the Wi-Fi switch page (a gateway's, act_type 8) turns the camera's Wi-Fi off and drops its name row;
 * the PTZ record mode page (act_type 7) shows its switch;
 * and the PTZ cruise page, opened as the live view's controls open it, shows the camera's cruise.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingManagerActivityTest {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void wifiSwitchTurnsTheCamerasWifiOff() throws Exception {
        DeviceWrapper camera = support.start("6301", 1, "wifiEnabled=true", "wifiSsid=\"HomeNet\"",
                "wifiState=\"connected\"");
        SettingsTestSupport.reread(camera);
        Intent intent = Router.build("com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity")
                .with("uid_key", "6301").with("act_type", 8).getIntent(RuntimeEnvironment.getApplication());
        DeviceSettingManagerActivity screen = support.build(DeviceSettingManagerActivity.class, intent);
        // Rows fill after the screen is built, so the test waits for two rows before reading the
        // name in row 1.
        SettingsTestSupport.until(() -> screen.adapter.getItems().size() == 2);
        assertEquals("HomeNet", screen.adapter.getItems().get(1).getContent());

        SettingItemInfo wifi = screen.adapter.getItems().get(0);
        assertTrue(wifi.isCheckBoxEnable());
        // The item's state is changed first and then passed to onItemCheckChanged, the way a tap
        // on the switch would do it.
        wifi.setCheckBoxEnable(false);
        screen.onItemCheckChanged(null, wifi, 0);
        SettingsTestSupport.until(() -> screen.adapter.getItems().size() == 1);
        // The settings are cast to DeviceOption to read the raw JSON. The object under "0" holds
        // the wifiEnabled value being checked.
        DeviceOption options = (DeviceOption) SettingsTestSupport.reread(camera);
        assertFalse(options.getJson().getJSONObject("0").getBoolean("wifiEnabled"));
    }

    @Test
    public void recordModePageShowsItsSwitch() throws Exception {
        support.start("6303", 1);
        Intent intent = Router.build("com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity")
                .with("uid_key", "6303").with("act_type", 7).getIntent(RuntimeEnvironment.getApplication());
        DeviceSettingManagerActivity screen = support.build(DeviceSettingManagerActivity.class, intent);
        String title = screen.getSourceString(com.bravora.modulesrc.StringResourceIds.ptz_record_mode);
        // the page's title, and the switch row under it
        assertEquals(2, java.util.Collections.frequency(PhoneScreen.texts(screen), title));
    }

    @Test
    public void cruisePageShowsTheCamerasCruise() throws Exception {
        support.start("6302", 1, "cruiseMode=\"preset\"");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CruiseSettingActivity.class)
                .putExtra("uid_key", "6302");
        CruiseSettingActivity screen = support.build(CruiseSettingActivity.class, intent);
        com.bravora.modulemain.adapter.SettingItemRecyclerAdapter rows =
                (com.bravora.modulemain.adapter.SettingItemRecyclerAdapter) ((androidx.recyclerview.widget.RecyclerView)
                        screen.findViewById(com.bravora.modulemain.R.id.Ht)).getAdapter();
        // Four rows: the switch at index 0 and the cruise rows found by key. cruiseMode "preset"
        // gives the success icon to preset and not to all_round.
        SettingsTestSupport.until(() -> rows.getItems().size() == 4);
        assertTrue(rows.getItems().get(0).isCheckBoxEnable());
        assertTrue(rows.findItemByKey("preset").isSuccessIcon());
        assertFalse(rows.findItemByKey("all_round").isSuccessIcon());
    }

    /** The cruise page, once its rows are in, draws them as the phone does. */
    @Test
    public void cruisePageDrawsItsRows() throws Exception {
        support.start("6303", 1, "cruiseMode=\"all_round\"");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CruiseSettingActivity.class)
                .putExtra("uid_key", "6303");
        CruiseSettingActivity screen = support.build(CruiseSettingActivity.class, intent);
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(com.bravora.modulemain.R.id.Ht);
        // The wait is on laid-out children rather than on adapter items, so the draw covers real
        // row views.
        SettingsTestSupport.until(() -> list.getChildCount() == 4);
        View window = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's own size. The test passes as long as the draw throws
        // nothing.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
