/*
 * Drives the settings menus of multi-channel recorders and gateways. The first test uses the
 * X350Cameras harness alone: it connects channel 1, opens the menu from a setting intent, and
 * follows the time row, the alarm volume sheet, the second channel's row and that channel's own
 * rows. Each channel intent must carry channel 1. The other tests use HomeTestSupport and open the
 * menu through a home row's Settings. They check the header's name, ID and firmware, a rename, a
 * password change, and that a recorder kept from an earlier launch offers Settings before it
 * answers. row finds a menu row's position by its tag.
 */
package com.bravora.modulemain.x350.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.dialog.SimpleInputDialog;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.DeviceModifyPasswordActivity;
import com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity;
import com.bravora.modulemain.mvpdisplay.activity.X35MainActivity;
import com.bravora.modulemain.mvpdisplay.activity.X35MainActivityTest;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.view.adapter.X35DevSettingDataBindingAdapter;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.bussiness.helper.DeviceHelper;
import com.dalvafen.bussiness.helper.HelperInitializer;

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

import java.util.Arrays;

/**
 * The settings menu of a two-channel recorder, opened as the device list opens it: a row opens its
 * page, a channel row that channel's settings, whose rows open their pages for the channel.
 */
@RunWith(RobolectricTestRunner.class)
public class X35DevSettingGatewayActivityTest {

    /**
     * Two harnesses: X350Cameras for the direct-intent test and HomeTestSupport, which includes a
     * cloud, for the home-row tests. Both are stopped in tearDown.
     */
    private final X350Cameras cameras = new X350Cameras();
    private final HomeTestSupport world = new HomeTestSupport();

    @After
    public void tearDown() {
        // Queued main-looper work runs before either harness stops.
        ShadowLooper.idleMainLooper();
        cameras.stop();
        world.stop();
    }

    @Test
    public void rowsOpenTheirPagesAndChannelsTheirSettings() throws Exception {
        // A two-channel recorder with both channels enabled and alarm volume starting at 40.
        cameras.start("7301 2 version=\"2.1.0\" model=\"N2\" channelNum=2 channelEnabled_0=true channelEnabled_1=true"
                + " frameFlip=false alarmVolume=40");
        com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper recorder = cameras.connected("7301");
        // the list connects every channel of a recorder
        recorder.getDevice().connectChannels(1);
        // Waits until channel 1 reports connected, so the menu is built after both channels are
        // up.
        X350Cameras.until(() -> recorder.getDevice().isChannelConnected(1));
        X35DevSettingGatewayActivity menu = Robolectric.buildActivity(X35DevSettingGatewayActivity.class,
                X350Cameras.settingIntent(X35DevSettingGatewayActivity.class, "7301")).setup().get();
        // Menu rows load asynchronously, so the time row is awaited before any row is used.
        X350Cameras.until(() -> row(menu, "base_station_setting_time") >= 0);
        assertEquals(X35DevSettingGwTimeSettingActivity.class.getName(),
                X350Cameras.open(menu, row(menu, "base_station_setting_time")).getComponent().getClassName());

        // the alarm volume row opens its sheet; 100 is set on the recorder
        X350Cameras.rowView(menu, row(menu, "base_station_setting_alarm_volume")).performClick();
        // Waits for the volume sheet to show before its list is read.
        X350Cameras.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog volumes = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        RecyclerView sheet = volumes.findViewById(R.id.dev_setting_list_rv);
        PhoneScreen.texts(volumes);
        // Sheet position 5 is expected to set 100, which the recorder reads back in place of 40.
        View loudest = sheet.findViewHolderForAdapterPosition(5).itemView;
        assertTrue(PhoneScreen.visible(loudest) && PhoneScreen.visible(volumes.findViewById(R.id.dev_setting_list_negative_btn)));
        loudest.performClick();
        X350Cameras.until(() -> {
            recorder.getDevice().getOptions().newQuery().commit();
            return Integer.valueOf(100).equals(recorder.getDevice().getOptions().getAlarmVolume(false));
        });

        // The row after the one tagged base_station_setting_channel opens channel 1, as the extra
        // check below shows.
        Intent channel = X350Cameras.open(menu, row(menu, "base_station_setting_channel") + 1);
        assertEquals(X35DevSettingGwChannelSettingActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals(1, channel.getIntExtra("channel", -1));
        X35DevSettingGwChannelSettingActivity channelMenu =
                Robolectric.buildActivity(X35DevSettingGwChannelSettingActivity.class, channel).setup().get();
        // The channel menu also loads asynchronously, so its about row is awaited.
        X350Cameras.until(() -> row(channelMenu, "setting_item_single_about_device") >= 0);
        Intent about = X350Cameras.open(channelMenu, row(channelMenu, "setting_item_single_about_device"));
        assertEquals(X35DevSettingAboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(1, about.getIntExtra("channel", -1));
        Intent alarm = X350Cameras.open(channelMenu, row(channelMenu, "base_station_smart_alarm"));
        assertEquals(X35DevSettingDetectionAlarmActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals(1, alarm.getIntExtra("channel", -1));
    }

    /**
     * A four-channel gateway's settings, from its home row: the header shows its name, ID and
     * firmware; a new name goes to the cloud and shows; the password row opens the password
     * change, whose new password the gateway takes.
     */
    @Test
    public void headerRenamesAndPasswordRowChangesThePassword() throws Exception {
        world.start("7311:4:55 version=\"3.2.0\" model=\"G4\" channelNum=4");
        Intent open = world.settingsFromHome("7311");
        // from here the cloud answers as a phone's network does
        world.cloud.delayMillis = 150;
        assertEquals(X35DevSettingGatewayActivity.class.getName(), open.getComponent().getClassName());
        X35DevSettingGatewayActivity menu = Robolectric.buildActivity(X35DevSettingGatewayActivity.class, open).setup().get();
        // The ID and firmware header lines are string-resource prefixes followed by the device id
        // and the version from the spec.
        String id = menu.getString(StringResourceIds.zv) + "7311";
        String firmware = menu.getString(StringResourceIds.vv) + "3.2.0";
        // The name is shown as Cam plus the id, polled for because the cloud answers with a 150 ms
        // delay.
        X350Cameras.until(() -> PhoneScreen.texts(menu).containsAll(Arrays.asList("Cam7311", id, firmware)));

        // Tapping the name opens an input dialog filled with the current name.
        PhoneScreen.tap(menu, "Cam7311");
        SimpleInputDialog rename = (SimpleInputDialog) ShadowDialog.getLatestDialog();
        assertTrue(PhoneScreen.texts(rename).contains("Cam7311"));
        rename.inputField.setText("Yard");
        // After the delayed cloud reply, the header shows the new name and the cloud holds it as
        // the device's nickname.
        PhoneScreen.tap(rename.rightButton);
        X350Cameras.until(() -> PhoneScreen.texts(menu).contains("Yard"));
        assertEquals("Yard", world.cloud.deviceValue("home@example.com", "7311", "nickname"));

        // The password row starts DeviceModifyPasswordActivity. The new password is entered twice
        // and saved, and the change screen must finish before the cloud is checked.
        PhoneScreen.tap(X350Cameras.rowView(menu, row(menu, "base_station_setting_password_setting")));
        Intent password = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(DeviceModifyPasswordActivity.class.getName(), password.getComponent().getClassName());
        DeviceModifyPasswordActivity change = Robolectric.buildActivity(DeviceModifyPasswordActivity.class, password)
                .setup().get();
        ((EditText) change.findViewById(R.id.modify_password_new_et)).setText("newpw9");
        ((EditText) change.findViewById(R.id.modify_password_confirm_et)).setText("newpw9");
        PhoneScreen.tap(change.findViewById(R.id.modify_password_save_btn));
        X350Cameras.until(change::isFinishing);
        assertEquals("newpw9", world.cloud.deviceValue("home@example.com", "7311", "device_password"));
    }

    /**
     * A four-channel recorder that reports nvrConnected: its home row's menu offers Settings,
     * which opens this screen with the recorder's name, ID and firmware (rename and password
     * as in the gateway's test above).
     */
    @Test
    public void recorderRowOpensItsSettingsWithItsHeader() throws Exception {
        // Reports nvrConnected, which routes its home row's Settings to this menu.
        world.start("7312:4:51 version=\"3.1.0\" model=\"N4\" channelNum=4 nvrConnected=true");
        world.cloud.delayMillis = 150;
        Intent open = world.settingsFromHome("7312");
        assertEquals(X35DevSettingGatewayActivity.class.getName(), open.getComponent().getClassName());
        X35DevSettingGatewayActivity menu = Robolectric.buildActivity(X35DevSettingGatewayActivity.class, open).setup().get();
        String id = menu.getString(StringResourceIds.zv) + "7312";
        String firmware = menu.getString(StringResourceIds.vv) + "3.1.0";
        // The header must show the recorder's name, ID line and firmware line.
        X350Cameras.until(() -> PhoneScreen.texts(menu).containsAll(Arrays.asList("Cam7312", id, firmware)));
    }

    /**
     * A one-channel recorder whose live view (which keeps its settings) was opened on an earlier
     * launch, switched off on this one: before it answers, its row's menu offers Settings, as the
     * kept settings say nvrConnected.
     */
    @Test
    public void recorderKeptFromAnEarlierLaunchOffersSettingsBeforeItAnswers() throws Exception {
        // First launch: a one-channel recorder whose settings report nvrConnected.
        HomeTestSupport earlier = new HomeTestSupport().start("7313:1:51 version=\"3.1.0\" nvrConnected=true");
        ActivityController<X35MainActivity> home = Robolectric.buildActivity(X35MainActivity.class).setup();
        View row = X35MainActivityTest.row(home.get());
        // Each call pops one started intent, so the loop drains the home screen's own starts. The
        // next intent found is then the one the row tap starts.
        while (Shadows.shadowOf(home.get()).getNextStartedActivity() != null) {
            // the home screen's own starts
        }
        PhoneScreen.tap(row.findViewById(R.id.home_row_major_fl));
        Intent[] live = new Intent[1];
        // A one-element array lets the lambda keep the intent it popped.
        X350Cameras.until(() -> (live[0] = Shadows.shadowOf(home.get()).getNextStartedActivity()) != null);
        ActivityController<X35CommonDisplayActivity> view =
                Robolectric.buildActivity(X35CommonDisplayActivity.class, live[0]).setup().visible();
        // The live view is kept up until DeviceHelper holds a cache for the recorder; then both
        // screens are torn down and the first harness stopped.
        X350Cameras.until(() -> DeviceHelper.getInstance().hasCache("7313"));
        view.pause().stop().destroy();
        home.pause().stop().destroy();
        earlier.stop();

        // the next launch: the application's start reads back what the last one kept
        HelperInitializer.init(RuntimeEnvironment.getApplication());
        // Second launch: a different device starts the world, and 7313 is only added to the
        // account. It is not started, so it does not answer.
        world.start("7314");
        world.addDevice("7313", "pw", 1, 51);
        world.cloud.delayMillis = 150;
        // Settings are offered from the kept cache before the recorder answers, and they open this
        // gateway menu.
        Intent open = world.settingsFromHome("7313");
        assertEquals(X35DevSettingGatewayActivity.class.getName(), open.getComponent().getClassName());
    }

    /**
     * The menu list's adapter, read from common_list_rv.
     */
    private static X35DevSettingDataBindingAdapter rows(Activity screen) {
        return (X35DevSettingDataBindingAdapter) ((RecyclerView) screen.findViewById(R.id.common_list_rv)).getAdapter();
    }

    /**
     * Linear scan of the adapter's data for the first item whose tag equals the given tag. Returns
     * its position, or -1 when no row has that tag yet, as while rows are still loading.
     */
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
