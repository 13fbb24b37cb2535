package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.StringResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings menu of one camera, opened from the device list: its rows come from the camera's
 * settings, and what is changed on it reaches the camera when the menu closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleSettingActivityV2Test {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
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
}
