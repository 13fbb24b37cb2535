/*
 * Starts a four-channel gateway at 3.0.1 with magic G1, and the test cloud publishes 3.1.0 for G1.
 * The test opens the gateway menu and, from the row titled StringResourceIds.H2, the firmware
 * page. It waits until the page's view R.id.mo is enabled, clicks it, and checks that the
 * gateway's JSON under "0" has upgrade set to true.
 */
package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bravora.modulemain.R;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A gateway's firmware page from its settings menu: the cloud knows newer firmware for the
 * gateway's model, and the upgrade asked for there reaches the gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class GateWayFirmwareUpgradeTest {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void newerFirmwareIsInstalledOnTheGateway() throws Exception {
        DeviceWrapper device = support.start("6004", 4, "channelNum=4", "version=\"3.0.1\"", "firmwareMagic=\"G1\"");
        // Publishing comes before the menu opens, so the newer release is there when the page
        // looks for it.
        support.cloud.publishFirmware("G1", "3.1.0");
        SettingsTestSupport.routes(GateWayFirmwareUpgradeActivity.class);
        GatewaySettingActivityV2 menu = support.openMenu(GatewaySettingActivityV2.class, "6004");
        Intent open = SettingsTestSupport.open(menu, menu.getSourceString(StringResourceIds.H2),
                GateWayFirmwareUpgradeActivity.class);

        GateWayFirmwareUpgradeActivity page = support.build(GateWayFirmwareUpgradeActivity.class, open);
        View upgrade = page.findViewById(R.id.mo);
        // The click waits for the view to become enabled, so it does not run ahead of the page's
        // setup.
        SettingsTestSupport.until(upgrade::isEnabled);
        upgrade.performClick();

        DeviceOption gateway = (DeviceOption) SettingsTestSupport.reread(device);
        assertTrue(gateway.getJson().getJSONObject("0").getBoolean("upgrade"));
    }
}
