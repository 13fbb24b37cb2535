package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The settings menu of a four-channel gateway, opened from the device list: its rows come from the
 * gateway's settings (one row a channel), and the device language chosen there is sent at once.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewaySettingActivityV2Test {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void menuListsTheGatewayAndSetsItsLanguage() throws Exception {
        DeviceWrapper device = support.start("6001", 4, "channelNum=4", "channelSettingSupported=true",
                "enabledChannelCount=4", "supportedLanguages=[\"chinese\",\"english\"]", "language=\"english\"",
                "version=\"3.0.1\"");
        // as the device list opens a device of more than one channel
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GatewaySettingActivityV2.class)
                .putExtra("uid_key", "6001");
        GatewaySettingActivityV2 menu = support.build(GatewaySettingActivityV2.class, intent);
        // the rows are built on the main thread after deviceReady is set on the camera's thread
        SettingsTestSupport.until(() -> menu.deviceReady && !menu.loadingDialog.isShowing());
        List<String> titles = SingleSettingActivityV2Test.titles(menu.adapter);
        assertTrue(titles.toString(), titles.contains(menu.getSourceString(StringResourceIds.k2)));
        assertTrue(titles.contains(menu.getSourceString(StringResourceIds.H2)));
        assertTrue(titles.contains(menu.getSourceString(StringResourceIds.e9)));
        // the channel group: its header and one row a channel
        assertEquals(5, titles.size() - titles.indexOf(menu.getSourceString(StringResourceIds.a1)));

        int row = titles.indexOf(menu.getSourceString(StringResourceIds.k2));
        menu.onItemClick(null, menu.adapter.getItems().get(row), row);
        ShadowLooper.idleMainLooper();
        Fragment dialog = menu.getSupportFragmentManager().findFragmentByTag("DeviceSettingActivity");
        ViewGroup languages = (ViewGroup) ((ViewGroup) dialog.getView()).getChildAt(0);
        languages.getChildAt(0).performClick();

        assertEquals("chinese", SettingsTestSupport.reread(device).getLanguage(false));
    }
}
