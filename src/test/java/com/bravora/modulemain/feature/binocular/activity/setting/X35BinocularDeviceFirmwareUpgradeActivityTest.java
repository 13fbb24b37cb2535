/*
 * Opens the two-lens firmware page through the router for a one-channel device that reports
 * version 2.1.0 and new firmware on channel 0. It waits until the one-key upgrade button is
 * enabled. It then checks that the first row is the GATEWAY row, ticks that row's checkbox and
 * taps upgrade. Finally it re-reads the device options until channel "0" carries
 * "upgradeChannels".
 */
package com.bravora.modulemain.feature.binocular.activity.setting;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.adapter.FirmwareUpdateRecyclerAdapter;
import com.chenenyu.router.Router;
import com.chenenyu.router.registry.RouteRegistry;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/**
 * The two-lens doorbell's firmware page, opened by its route: it asks the doorbell (camera
 * stand-in) for its firmware, shows the base station and cameras rows, and the base station checked
 * and the upgrade tapped, the doorbell is told to upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class X35BinocularDeviceFirmwareUpgradeActivityTest {

    private final SettingsTestSupport world = new SettingsTestSupport();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        world.stop();
    }

    @Test
    public void checksTheFirmwareAndStartsTheUpgrade() throws Exception {
        // The extra strings set the device's reported version, channel count and channel 0's
        // new-firmware flag.
        DeviceWrapper doorbell = world.start("5323", 1, "version=\"2.1.0\"", "channelNum=1", "newFirmware_0=true");
        // Fills a map from the generated RouteRegistry and hands it to Router, so the path string
        // below resolves to the activity.
        Map<String, Class<?>> table = new HashMap<>();
        new RouteRegistry().register(table);
        Router.handleRouteTable(routes -> routes.putAll(table));
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        Router.build("com.bravora.modulemain.feature.binocular.activity.setting.X35BinocularDeviceFirmwareUpgradeActivity")
                .with("uid_key", "5323").with("channel", 0).go(launcher);
        // The router starts the page from the launcher; this captures that Intent with its uid_key
        // and channel.
        Intent intent = SettingsTestSupport.started(launcher, X35BinocularDeviceFirmwareUpgradeActivity.class);
        X35BinocularDeviceFirmwareUpgradeActivity page = world.build(X35BinocularDeviceFirmwareUpgradeActivity.class, intent);
        View upgrade = page.findViewById(R.id.tv_oneKey_upGrade);
        // The button turns enabled once the firmware answer has arrived.
        until(upgrade::isEnabled);

        RecyclerView rows = page.findViewById(R.id.jrv_device);
        FirmwareUpdateRecyclerAdapter adapter = (FirmwareUpdateRecyclerAdapter) rows.getAdapter();
        // Row 0 belongs to the base station, tagged "GATEWAY".
        assertEquals("GATEWAY", adapter.getData().get(0).getTag());
        PhoneScreen.texts(page);
        // Reaches the checkbox inside the view holder at adapter position 0.
        View baseStation = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.firmware_update_check_cb);
        assertTrue(PhoneScreen.visible(baseStation));
        baseStation.performClick();
        assertTrue(PhoneScreen.visible(upgrade));
        upgrade.performClick();
        // Polls a fresh read of the options until channel "0"'s JSON holds the upgrade request.
        until(() -> {
            try {
                return ((DeviceOption) SettingsTestSupport.reread(doorbell)).getJson().getJSONObject("0").has("upgradeChannels");
            } catch (InterruptedException | JSONException e) {
                // Checked exceptions are rethrown as AssertionError because until's condition
                // cannot throw them.
                throw new AssertionError(e);
            }
        });
        // leaving the page ends its upgrade polling
        page.finish();
    }
}
