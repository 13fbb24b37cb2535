package com.bravora.modulemain.activity.lte;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.activity.setting.SingleSettingActivityV2;
import com.bravora.modulesrc.StringResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The 4G page of a camera with a SIM card, opened from its settings menu: it shows the card's id
 * (ICCID) from the camera and its expiry from the cloud, and a card that may be recharged offers
 * the recharge button.
 */
@RunWith(RobolectricTestRunner.class)
public class LTEManagerActivityTest {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    /** The row of the page's list that shows {@code text} on the laid-out window, once it shows. */
    static View shownRow(Activity page, RecyclerView list, String text) throws InterruptedException {
        View[] found = new View[1];
        SettingsTestSupport.until(() -> {
            PhoneScreen.texts(page);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (PhoneScreen.visible(row) && PhoneScreen.texts(row).contains(text)) {
                    found[0] = row;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void showsTheCardAndItsExpiryAndRecharge() throws Exception {
        long stop = System.currentTimeMillis() + 10L * 86400000L;
        support.start("5008", 1, "simType=\"physical\"", "iccid=\"89860008\"", "simSignal=4");
        support.cloud.addSimCard("89860008", "13800000008", 0, stop, true, "http://127.0.0.1/recharge");
        HabitPrefs.setOit4G(1);
        SettingsTestSupport.routes(LTEManagerActivity.class);
        SingleSettingActivityV2 menu = support.openMenu(SingleSettingActivityV2.class, "5008");

        Intent lte = SettingsTestSupport.open(menu, menu.getStringRes(StringResourceIds.lteTitle), LTEManagerActivity.class);
        LTEManagerActivity page = support.build(LTEManagerActivity.class, lte);
        View recharge = page.findViewById(R.id.btn_recharge);
        SettingsTestSupport.until(() -> recharge.getVisibility() == View.VISIBLE);
        // the page shows the card's id and its expiry as the cloud tells it, and the recharge button
        List<String> shown = PhoneScreen.texts(page);
        String expiry = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(stop);
        assertTrue(shown.toString(), shown.contains("89860008"));
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.endsWith(expiry)));
        assertTrue(PhoneScreen.visible(recharge));
    }

    /** The card's number, which the cloud gives once the page asks for the card, shows in the plan row. */
    @Test
    public void showsTheCardsNumberInThePlanRow() throws Exception {
        support.start("5009", 1, "simType=\"physical\"", "iccid=\"89860009\"", "simSignal=4");
        support.cloud.addSimCard("89860009", "13800000009", 0, System.currentTimeMillis() + 10L * 86400000L, true, "http://127.0.0.1/recharge");
        SettingsTestSupport.routes(LTEManagerActivity.class);
        SingleSettingActivityV2 menu = support.openMenu(SingleSettingActivityV2.class, "5009");

        Intent lte = SettingsTestSupport.open(menu, menu.getStringRes(StringResourceIds.lteTitle), LTEManagerActivity.class);
        LTEManagerActivity page = support.build(LTEManagerActivity.class, lte);
        View plan = shownRow(page, page.mRecyclerView, "13800000009");
        assertTrue(PhoneScreen.texts(plan).contains(page.getString(StringResourceIds.lte_plan)));
    }
}
