/*
 * Starts a camera at version 2.1.0 with firmware magic M1 and has the test cloud publish 2.2.0 for
 * M1. The settings menu is built, and the test waits until the firmware row shows its red icon.
 * Clicking that row raises a ButtonDialog. Its button sends the upgrade, after which the camera's
 * raw JSON under "0" has upgrade set to true.
 */
package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Firmware check and upgrade from the camera's settings menu: the cloud knows a newer release for
 * the camera's model, the firmware row is marked, and confirming the upgrade tells the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void newerFirmwareIsOfferedAndTheCameraUpgrades() throws Exception {
        DeviceWrapper device = support.start("5004", 1, "version=\"2.1.0\"", "firmwareMagic=\"M1\"", "odmNum=\"7\"");
        // The release is published before the menu is built, so it is there when the menu checks
        // the cloud.
        support.cloud.publishFirmware("M1", "2.2.0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleSettingActivityV2.class)
                .putExtra("uid_key", "5004");
        SingleSettingActivityV2 menu = support.build(SingleSettingActivityV2.class, intent);
        String title = menu.getStringRes(StringResourceIds.firmwareUpgradeTitle);
        // The loop returns true only for the firmware row with its red icon set. Any other row, or
        // that row still unmarked, keeps the wait going.
        SettingsTestSupport.until(() -> {
            for (SettingItemInfo item : menu.adapter.getItems()) {
                if (title.equals(String.valueOf(item.getTitle())) && item.isRedIcon()) {
                    return true;
                }
            }
            return false;
        });

        // titles lists the adapter's titles in row order, so its index matches the item passed to
        // onItemClick.
        int row = SingleSettingActivityV2Test.titles(menu.adapter).indexOf(title);
        menu.onItemClick(null, menu.adapter.getItems().get(row), row);
        // The dialog is read right after the click, with no looper idle in between.
        ButtonDialog offer = (ButtonDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.buttonView.performClick();

        // the camera now keeps the upgrade request
        DeviceOption camera = (DeviceOption) SettingsTestSupport.reread(device);
        assertTrue(camera.getJson().getJSONObject("0").getBoolean("upgrade"));
    }
}
