/*
 * Locks the SIM card in the cloud and opens the camera's 4G page from its settings menu, waiting
 * until the network type row shows a next icon. It then taps that row and builds the unlock page
 * from the started intent. After the unlock button is tapped, the test queries the cloud directly
 * through ApiManager, polling the card's cardStatus until it reads 1 or 50 tries pass. The outcome
 * is judged by the cloud's reply, not by the screen.
 */
package com.bravora.modulemain.activity.lte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.activity.setting.SingleSettingActivityV2;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.cloud.ApiManager;

/**
 * A SIM card its carrier has locked, unlocked from the camera's 4G page: the network type row
 * opens the unlock page, and the unlock reaches the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class SimCardUnlockActivityTest {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void lockedCardIsUnlocked() throws Exception {
        support.start("5009", 1, "simType=\"physical\"", "iccid=\"89860009\"", "simSignal=20");
        support.cloud.addSimCard("89860009", "13800000009", 0, System.currentTimeMillis() + 86400000L, true, "");
        // The lock comes after the card is added, so the page finds the card already locked.
        support.cloud.lockSimCard("89860009");
        SettingsTestSupport.routes(LTEManagerActivity.class, SimCardUnlockActivity.class);
        SingleSettingActivityV2 menu = support.openMenu(SingleSettingActivityV2.class, "5009");
        Intent lte = SettingsTestSupport.open(menu, menu.getStringRes(StringResourceIds.lteTitle), LTEManagerActivity.class);
        LTEManagerActivity page = support.build(LTEManagerActivity.class, lte);
        String networkType = page.getSourceString(StringResourceIds.lte_network_type);
        SettingItemRecyclerAdapter rows = (SettingItemRecyclerAdapter) page.mRecyclerView.getAdapter();
        // Both the title and the next icon must match; a network type row without the icon keeps
        // the wait going.
        SettingsTestSupport.until(() -> {
            for (SettingItemInfo item : rows.getItems()) {
                if (networkType.equals(String.valueOf(item.getTitle())) && item.isNextIcon()) {
                    return true;
                }
            }
            return false;
        });
        // the row as the user taps it
        LTEManagerActivityTest.shownRow(page, page.mRecyclerView, networkType).performClick();
        Intent unlockIntent = SettingsTestSupport.started(page, SimCardUnlockActivity.class);
        SimCardUnlockActivity unlock = support.build(SimCardUnlockActivity.class, unlockIntent);
        View unlockButton = unlock.findViewById(R.id.unlock_tv);
        // Called only for its effect, and the returned list is dropped; as in shownRow, the texts
        // are read before visibility is checked.
        PhoneScreen.texts(unlock);
        assertTrue(PhoneScreen.visible(unlockButton));
        unlockButton.performClick();

        // the cloud now reports the card unlocked
        int status = 3;
        // Up to 50 tries, each idling the main looper so the unlock request can go on before the
        // cloud is asked again.
        for (int i = 0; i < 50 && status != 1; i++) {
            ShadowLooper.idleMainLooper();
            // A new Answer each try, awaited once for the reply to its own query.
            SettingsTestSupport.Answer<BaseInfo> card = new SettingsTestSupport.Answer<>();
            ApiManager.peekInstance().getDataModule().getSimCardInfo("89860009", "5009", "", BaseInfo.class, card);
            // The reply's result is a JSON string; cardStatus is read from its data object.
            status = JsonParser.parseString(card.await().getResult()).getAsJsonObject()
                    .getAsJsonObject("data").get("cardStatus").getAsInt();
        }
        // If 50 tries pass without a 1, status keeps the last value read and this fails.
        assertEquals(1, status);
    }
}
