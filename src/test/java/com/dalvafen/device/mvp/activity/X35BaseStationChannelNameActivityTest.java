/*
 * The test sets up an account holding base station "6107" with two channels, opens the name screen
 * on it, and then deletes the station on the server through the app's API, so the names sent next
 * are refused. The loop submits twice. Each time it waits for one more toast and for that submit's
 * loading dialog to close, then checks the error text. At the end the complete button is still on
 * screen.
 */
package com.dalvafen.device.mvp.activity;

import android.app.Dialog;
import android.content.Intent;

import app.cloud.ApiManager;

import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The last step of adding a base station: the names of its online channels go to the cloud; when
 * the cloud refuses them (the station was removed from the account meanwhile), the user is told
 * and can submit again, and that submit is answered too.
 */
@RunWith(RobolectricTestRunner.class)
public class X35BaseStationChannelNameActivityTest {
    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void submitsAgainAfterTheCloudRefusedTheNames() throws Exception {
        // Two channels, with "online_0=true" and "online_1=true" marking both as online.
        DeviceWrapper station = support.start("6107", 2, "online_0=true", "online_1=true");
        SettingsTestSupport.reread(station);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X35BaseStationChannelNameActivity.class)
                .putExtra("uid_key", "6107");
        X35BaseStationChannelNameActivity screen = support.build(X35BaseStationChannelNameActivity.class, intent);
        SettingsTestSupport.Answer<BaseInfo> removed = new SettingsTestSupport.Answer<>();
        // The ID goes in as the number 6107, the same station that uid_key names as a string.
        ApiManager.peekInstance().getFileApi().deleteDevice(UserPreferences.getInstance().getAccessToken(), 6107,
                false, BaseInfo.class, removed);
        // The test blocks until the delete is answered, so the station is already gone before the
        // first submit.
        removed.await();
        String complete = screen.getString(StringResourceIds.mc_guide_complete);

        for (int submit = 1; submit <= 2; submit++) {
            // A copy the lambda below can capture, because the loop variable changes.
            int told = submit;
            PhoneScreen.tap(screen, complete);
            // The latest dialog, taken right after the tap, is this submit's loading dialog.
            Dialog loading = ShadowDialog.getLatestDialog();
            // The toast count must equal the submit number: 1 on the first pass, 2 on the second.
            // So the second pass waits for its own answer and not the first one's leftover toast.
            SettingsTestSupport.until(() -> ShadowToast.shownToastCount() == told && !loading.isShowing());
            assertEquals(screen.getString(StringResourceIds.mc_device_rename_err), ShadowToast.getTextOfLatestToast());
        }
        // After two refusals the screen still shows its complete button, which means it stayed on
        // the naming step.
        assertTrue(PhoneScreen.texts(screen).contains(complete));
    }
}
