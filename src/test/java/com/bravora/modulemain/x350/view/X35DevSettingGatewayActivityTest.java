package com.bravora.modulemain.x350.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.R;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.view.adapter.X35DevSettingDataBindingAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings menu of a two-channel recorder, opened as the device list opens it: a row opens its
 * page, a channel row that channel's settings, whose rows open their pages for the channel.
 */
@RunWith(RobolectricTestRunner.class)
public class X35DevSettingGatewayActivityTest {

    private final X350Cameras cameras = new X350Cameras();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        cameras.stop();
    }

    @Test
    public void rowsOpenTheirPagesAndChannelsTheirSettings() throws Exception {
        cameras.start("7301 2 version=\"2.1.0\" model=\"N2\" channelNum=2 channelEnabled_0=true channelEnabled_1=true"
                + " frameFlip=false alarmVolume=40");
        com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper recorder = cameras.connected("7301");
        // the list connects every channel of a recorder
        recorder.getDevice().getChannelStatus(1);
        X350Cameras.until(() -> recorder.getDevice().isChannelConnected(1));
        X35DevSettingGatewayActivity menu = Robolectric.buildActivity(X35DevSettingGatewayActivity.class,
                X350Cameras.settingIntent(X35DevSettingGatewayActivity.class, "7301")).setup().get();
        X350Cameras.until(() -> row(menu, "base_station_setting_time") >= 0);
        assertEquals(X35DevSettingGwTimeSettingActivity.class.getName(),
                X350Cameras.open(menu, row(menu, "base_station_setting_time")).getComponent().getClassName());

        // the alarm volume row opens its sheet; 100 is set on the recorder
        X350Cameras.rowView(menu, row(menu, "base_station_setting_alarm_volume")).performClick();
        X350Cameras.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog volumes = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        RecyclerView sheet = volumes.findViewById(R.id.dev_setting_list_rv);
        PhoneScreen.texts(volumes);
        View loudest = sheet.findViewHolderForAdapterPosition(5).itemView;
        assertTrue(PhoneScreen.visible(loudest) && PhoneScreen.visible(volumes.findViewById(R.id.dev_setting_list_negative_btn)));
        loudest.performClick();
        X350Cameras.until(() -> {
            recorder.getDevice().getOptions().newQuery().commit();
            return Integer.valueOf(100).equals(recorder.getDevice().getOptions().getAlarmVolume(false));
        });

        Intent channel = X350Cameras.open(menu, row(menu, "base_station_setting_channel") + 1);
        assertEquals(X35DevSettingGwChannelSettingActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals(1, channel.getIntExtra("channel", -1));
        X35DevSettingGwChannelSettingActivity channelMenu =
                Robolectric.buildActivity(X35DevSettingGwChannelSettingActivity.class, channel).setup().get();
        X350Cameras.until(() -> row(channelMenu, "setting_item_single_about_device") >= 0);
        Intent about = X350Cameras.open(channelMenu, row(channelMenu, "setting_item_single_about_device"));
        assertEquals(X35DevSettingAboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(1, about.getIntExtra("channel", -1));
        Intent alarm = X350Cameras.open(channelMenu, row(channelMenu, "base_station_smart_alarm"));
        assertEquals(X35DevSettingDetectionAlarmActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals(1, alarm.getIntExtra("channel", -1));
    }

    private static X35DevSettingDataBindingAdapter rows(Activity screen) {
        return (X35DevSettingDataBindingAdapter) ((RecyclerView) screen.findViewById(R.id.common_list_rv)).getAdapter();
    }

    private static int row(Activity screen, String tag) {
        X35DevSettingDataBindingAdapter adapter = rows(screen);
        for (int i = 0; i < adapter.getData().size(); i++) {
            X35SettingItem item = adapter.getData().get(i);
            if (tag.equals(item.getItemTag())) {
                return i;
            }
        }
        return -1;
    }
}
