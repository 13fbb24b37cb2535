package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.modulelist.analytics.DeviceListManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The settings menu of one camera, opened from the device list: its rows come from the camera's
 * settings, and what is changed on it reaches the camera when the menu closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleSettingActivityV2Test {

    private final SettingsTestSupport support = new SettingsTestSupport();
    private final HomeTestSupport world = new HomeTestSupport();

    @After
    public void tearDown() {
        support.stop();
        world.stop();
    }

    static List<String> titles(SettingItemRecyclerAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (SettingItemInfo item : adapter.getItems()) {
            titles.add(String.valueOf(item.getTitle()));
        }
        return titles;
    }

    @Test
    public void menuListsTheCamerasSettings() throws Exception {
        support.start("5001", 1, "networkMode=\"wifi\"", "outputVolume=40", "motionEnabled=true",
                "pushEnabled=false", "version=\"2.1.0\"", "firmwareMagic=\"M1\"");
        // as the device list opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleSettingActivityV2.class)
                .putExtra("uid_key", "5001");
        SingleSettingActivityV2 menu = support.build(SingleSettingActivityV2.class, intent);
        RecyclerView list = menu.findViewById(R.id.device_setting_rv);
        SettingItemRecyclerAdapter adapter = (SettingItemRecyclerAdapter) list.getAdapter();
        SettingsTestSupport.until(() -> menu.deviceReady && adapter.getItemCount() > 3);
        List<String> titles = titles(adapter);
        assertTrue(titles.toString(), titles.contains(menu.getStringRes(StringResourceIds.networkModeTitle)));
        assertTrue(titles.contains(menu.getStringRes(StringResourceIds.audioVolumeTitle)));
        assertTrue(titles.contains(menu.getStringRes(StringResourceIds.motionTitle)));
        assertTrue(titles.contains(menu.getStringRes(StringResourceIds.firmwareUpgradeTitle)));
        assertEquals("Porch", titles.get(0));
    }

    /**
     * A panoramic camera's older menu, from its home row: Switch, its optional switch and Sound detection turned on
     * there reach the camera once the menu is left by its back arrow, and show on reopening.
     */
    @Test
    public void switchAndSoundDetectionReachTheCamera() throws Exception {
        world.start("7331:1:46 basicSwitch=false optionalSwitch=false soundDetection=false");
        SingleSettingActivityV2 menu = openFromHome();
        PhoneScreen.tap(switchOf(menu, menu.getStringRes(StringResourceIds.basicSwitchTitle)));
        PhoneScreen.tap(switchOf(menu, menu.getStringRes(StringResourceIds.optionalSwitchTitle)));
        PhoneScreen.tap(switchOf(menu, menu.getStringRes(StringResourceIds.soundDetectionTitle)));
        PhoneScreen.tap(menu.findViewById(com.bravora.commonutils.R.id.common_title_back_iv));
        assertTrue(menu.isFinishing());

        DeviceSettings camera = SettingsTestSupport.reread(DeviceListManager.getInstance().findDevice("7331"));
        assertEquals(Boolean.TRUE, camera.getBasicSwitch(false));
        assertEquals(Boolean.TRUE, camera.getOptionalSwitch(false));
        assertEquals(Boolean.TRUE, camera.getSoundDetection());
        SingleSettingActivityV2 again = openFromHome();
        assertTrue(switchOf(again, again.getStringRes(StringResourceIds.basicSwitchTitle)).isChecked());
        assertTrue(switchOf(again, again.getStringRes(StringResourceIds.optionalSwitchTitle)).isChecked());
        assertTrue(switchOf(again, again.getStringRes(StringResourceIds.soundDetectionTitle)).isChecked());
    }

    /** The older menu of the camera 7331, opened by its home row's Settings, once it has read the camera. */
    private SingleSettingActivityV2 openFromHome() throws InterruptedException {
        Intent open = world.settingsFromHome("7331");
        // from here the cloud answers as a phone's network does
        world.cloud.delayMillis = 150;
        assertEquals(SingleSettingActivityV2.class.getName(), open.getComponent().getClassName());
        SingleSettingActivityV2 menu = Robolectric.buildActivity(SingleSettingActivityV2.class, open).setup().get();
        // the menu reads the camera as the clock moves
        SettingsTestSupport.until(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return menu.deviceReady && !menu.loadingDialog.isShowing()
                    && titles(menu.adapter).contains(menu.getStringRes(StringResourceIds.soundDetectionTitle));
        });
        return menu;
    }

    /** The switch of the row titled {@code title}, scrolled into the laid-out window. */
    private static CheckBox switchOf(SingleSettingActivityV2 menu, String title) {
        RecyclerView list = menu.findViewById(R.id.device_setting_rv);
        list.scrollToPosition(titles(menu.adapter).indexOf(title));
        View row = PhoneScreen.find(list, title);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.setting_item_switch_cb);
    }
}
