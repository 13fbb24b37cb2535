/*
 * Starts a four-channel gateway with the alarm sound off and opens its settings menu, then the
 * alarm sound screen from the z9 row. It turns the first row's switch on by setting it and calling
 * the check listener directly. The screen is finished and the shadow hands its result back to the
 * menu, whose row must then show the on text. Closing the menu and idling comes before the device
 * is reread to confirm the gateway kept the value.
 */
package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A gateway's alarm sound switched on from its settings menu: the menu's row shows it on return,
 * and the gateway keeps it once the menu closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmVoiceCustomActivityTest {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void alarmSoundSwitchedOnIsKeptByTheGateway() throws Exception {
        DeviceWrapper device = support.start("6002", 4, "channelNum=4", "alarmVoiceEnabled=false");
        SettingsTestSupport.routes(AlarmVoiceCustomActivity.class);
        GatewaySettingActivityV2 menu = support.openMenu(GatewaySettingActivityV2.class, "6002");
        String title = menu.getSourceString(StringResourceIds.z9);
        Intent open = SettingsTestSupport.open(menu, title, AlarmVoiceCustomActivity.class);

        AlarmVoiceCustomActivity screen = support.build(AlarmVoiceCustomActivity.class, open);
        SettingItemRecyclerAdapter rows = (SettingItemRecyclerAdapter) ((androidx.recyclerview.widget.RecyclerView)
                screen.findViewById(com.bravora.modulemain.R.id.alarm_voice_rv)).getAdapter();
        // The switch is the first row, index 0.
        SettingItemInfo toggle = rows.getItems().get(0);
        // the switch as the user turns it
        toggle.setCheckBoxEnable(true);
        // Passes a null view; the listener gets only the item and its position.
        screen.onItemCheckChanged(null, toggle, 0);
        screen.finish();
        // Delivers RESULT_OK for the same intent that opened the screen, so the menu takes it as
        // the reply to that request.
        shadowOf(menu).receiveResult(open, Activity.RESULT_OK, null);

        // Finds the row by its title among the menu's current titles.
        int row = SingleSettingActivityV2Test.titles(menu.adapter).indexOf(title);
        assertEquals(com.bravora.modulemain.utils.DeviceStateUtils.getSwitchText(menu, true),
                menu.adapter.getItems().get(row).getContent());
        menu.finish();
        // The gateway's value is checked only after the menu closes and the looper runs.
        ShadowLooper.idleMainLooper();
        // Compared with Boolean.TRUE, so the false default passed in also fails the check.
        assertEquals(Boolean.TRUE, SettingsTestSupport.reread(device).getAlarmVoiceEnabled(false));
    }
}
