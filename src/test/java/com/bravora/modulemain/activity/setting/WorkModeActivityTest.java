/*
 * Drives the work-mode flow for a battery camera under Robolectric. The camera starts in
 * normalMode with three supported modes. The settings menu opens the work-mode screen with the
 * current mode as an int extra. The test taps the second row, checks for RESULT_OK and passes the
 * result intent back to the menu. Closing the menu must leave lowPowerMode on the device when it
 * is reread.
 */
package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.R;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A battery camera's work mode: picked on its screen from the settings menu, kept by the camera
 * once the menu closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkModeActivityTest {

    /**
     * A new instance per test method, so no test world carries over between tests.
     */
    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        // Stops the test world after every test, failing ones too.
        support.stop();
    }

    @Test
    public void pickedWorkModeIsKeptByTheCamera() throws Exception {
        // The supported modes are listed as normal, low power, ultra low power; tapping row 1 must
        // end in lowPowerMode, so the rows are expected to follow this order.
        DeviceWrapper device = support.start("5011", 1, "workMode=\"normalMode\"",
                "supportedWorkModes=[\"normalMode\",\"lowPowerMode\",\"ultraLowPowerMode\"]");
        SettingsTestSupport.routes(WorkModeActivity.class);
        SingleSettingActivityV2 menu = support.openMenu(SingleSettingActivityV2.class, "5011");
        Intent open = SettingsTestSupport.open(menu, menu.getStringRes(StringResourceIds.workModeTitle), WorkModeActivity.class);
        // The -1 default makes a missing extra fail this check instead of matching by chance.
        assertEquals(2, open.getIntExtra("work_mode", -1));

        WorkModeActivity screen = support.build(WorkModeActivity.class, open);
        RecyclerView list = screen.findViewById(R.id.work_mode_rv);
        // Runs pending layout so row 1 has a view holder.
        ShadowLooper.idleMainLooper();
        // low power
        View lowPower = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(PhoneScreen.visible(lowPower));
        lowPower.performClick();
        // The result is read once, so the exact intent the screen set is the one passed to the
        // menu.
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(menu).receiveResult(open, Activity.RESULT_OK, result);

        // Finishing the menu comes before the reread, and idling runs what the finish queued.
        menu.finish();
        ShadowLooper.idleMainLooper();
        assertEquals("lowPowerMode", SettingsTestSupport.reread(device).getWorkMode(false));
    }
}
