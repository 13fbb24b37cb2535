/*
 * Opens the settings of channel index 1 from the gateway's row titled "CH2", turns its enabled
 * switch off, and finishes that screen. The result is handed back to the menu, and the menu is
 * then finished with the looper idled. Channel 1 reads back as disabled only after these steps, so
 * the write to the gateway happens as the menu closes.
 */
package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A gateway's channel row opens that channel's settings; the channel turned off there is kept by
 * the gateway once its settings menu closes.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayChannelSettingTest {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void channelTurnedOffIsKeptByTheGateway() throws Exception {
        DeviceWrapper device = support.start("6003", 4, "channelNum=4", "channelSettingSupported=true",
                "channelEnabled_1=true");
        SettingsTestSupport.routes(GatewayChannelSettingActivityV2.class);
        GatewaySettingActivityV2 menu = support.openMenu(GatewaySettingActivityV2.class, "6003");
        Intent open = SettingsTestSupport.open(menu, "CH2", GatewayChannelSettingActivityV2.class);
        // The row title counts from 1 while the extra counts from 0: "CH2" carries channel 1,
        // matching the seeded channelEnabled_1.
        assertEquals(1, open.getIntExtra("channel", -1));

        GatewayChannelSettingActivityV2 screen = support.build(GatewayChannelSettingActivityV2.class, open);
        SettingItemRecyclerAdapter rows = (SettingItemRecyclerAdapter) ((RecyclerView)
                screen.findViewById(R.id.gateway_channel_rv)).getAdapter();
        SettingItemInfo enabled = rows.getItems().get(0);
        assertEquals(true, enabled.isCheckBoxEnable());
        // the switch as the user turns it
        enabled.setCheckBoxEnable(false);
        screen.onItemCheckChanged(null, enabled, 0);
        screen.finish();
        // Robolectric does not return results on its own, so the screen's result intent is given
        // to the menu with RESULT_OK.
        shadowOf(menu).receiveResult(open, Activity.RESULT_OK, shadowOf(screen).getResultIntent());

        menu.finish();
        // Idling after finish runs the menu's closing work before the gateway is reread.
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.FALSE, SettingsTestSupport.reread(device).isChannelEnabled(1));
    }
}
