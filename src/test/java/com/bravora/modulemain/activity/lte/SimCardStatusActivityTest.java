/*
 * Opens the 4G page through the settings menu for a camera whose physical SIM the cloud knows, and
 * waits until the adapter holds the SIM status row. It then taps that row as laid out on screen
 * and builds the status screen from the intent the tap started. The check reads the status
 * screen's visible texts for the online state label.
 */
package com.bravora.modulemain.activity.lte;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.activity.setting.SingleSettingActivityV2;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulesrc.StringResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The SIM status row of the 4G page opens the SIM card states the row can show. */
@RunWith(RobolectricTestRunner.class)
public class SimCardStatusActivityTest {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void simStatusRowOpensTheStates() throws Exception {
        support.start("5032", 1, "simType=\"physical\"", "iccid=\"89860032\"", "simSignal=4");
        // Expiry one day ahead, 86400000 ms.
        support.cloud.addSimCard("89860032", "13800000032", 0, System.currentTimeMillis() + 86400000L, true,
                "http://127.0.0.1/recharge");
        HabitPrefs.setOit4G(1);
        // Both activities are registered so the menu's 4G entry and the status row can resolve
        // their routes.
        SettingsTestSupport.routes(LTEManagerActivity.class, SimCardStatusActivity.class);
        SingleSettingActivityV2 menu = support.openMenu(SingleSettingActivityV2.class, "5032");
        Intent lte = SettingsTestSupport.open(menu, menu.getStringRes(StringResourceIds.lteTitle), LTEManagerActivity.class);
        LTEManagerActivity page = support.build(LTEManagerActivity.class, lte);
        SettingItemRecyclerAdapter rows = (SettingItemRecyclerAdapter) page.mRecyclerView.getAdapter();
        String title = page.getSourceString(StringResourceIds.lte_sim_status);
        // Waits on the adapter's data first; shownRow then waits for a laid-out, visible row,
        // since data in the adapter may not yet be bound to a view. String.valueOf turns a null
        // title into "null", so such rows never match.
        SettingsTestSupport.until(() -> rows.getItems().stream().anyMatch(i -> title.equals(String.valueOf(i.getTitle()))));
        LTEManagerActivityTest.shownRow(page, page.mRecyclerView, title).performClick();
        SimCardStatusActivity screen = support.build(SimCardStatusActivity.class,
                SettingsTestSupport.started(page, SimCardStatusActivity.class));
        // the states of a card, the first one online
        List<String> shown = PhoneScreen.texts(screen);
        // Only the online label is checked among the states shown.
        assertTrue(shown.toString(), shown.contains(screen.getStringRes(StringResourceIds.state_online)));
    }
}
