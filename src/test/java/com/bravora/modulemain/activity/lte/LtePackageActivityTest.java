/*
 * Walks from the settings menu to the 4G page and then to its package page, for a camera with a
 * physical SIM that the cloud also knows. Each page is built from the intent the one before it
 * started. Each step waits for asynchronous data before it acts: the recharge button before the
 * tap, and two list entries before the texts are read. The clock is moved on first because the
 * package list is guarded by a refetch interval.
 */
package com.bravora.modulemain.activity.lte;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.activity.setting.SingleSettingActivityV2;
import com.bravora.modulemain.x350.view.adapter.X35DevSettingDataBindingAdapter;
import com.bravora.modulesrc.StringResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

/**
 * The data packages of a camera's SIM card, opened from its 4G page: the cloud's package is listed
 * as valid.
 */
@RunWith(RobolectricTestRunner.class)
public class LtePackageActivityTest {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void listsTheCardsPackagesFromTheCloud() throws Exception {
        // the phone has been up longer than the package list's 30 s refetch guard
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        // The camera's iccid and the cloud card's iccid are the same, 89860009, so the page can
        // find the card in the cloud.
        support.start("5009", 1, "simType=\"physical\"", "iccid=\"89860009\"", "simSignal=4");
        // Expiry ten days from now in milliseconds, 10 × 86400000 = 864000000.
        support.cloud.addSimCard("89860009", "13800000009", 0, System.currentTimeMillis() + 10L * 86400000L, true, "http://127.0.0.1/recharge");
        HabitPrefs.setOit4G(1);
        // Both pages are registered so the menu's 4G entry and the expiry row's tap can resolve
        // their routes.
        SettingsTestSupport.routes(LTEManagerActivity.class, LtePackageActivity.class);
        SingleSettingActivityV2 menu = support.openMenu(SingleSettingActivityV2.class, "5009");
        LTEManagerActivity lte = Robolectric.buildActivity(LTEManagerActivity.class,
                SettingsTestSupport.open(menu, menu.getStringRes(StringResourceIds.lteTitle), LTEManagerActivity.class)).setup().get();
        View recharge = lte.findViewById(R.id.btn_recharge);
        // Waiting for the recharge button lets the page's cloud data arrive before its rows are
        // searched.
        SettingsTestSupport.until(() -> recharge.getVisibility() == View.VISIBLE);

        // the expiry row's "view packages" opens the package page
        LTEManagerActivityTest.shownRow(lte, lte.mRecyclerView, lte.getString(StringResourceIds.lte_view_packages)).performClick();
        // Takes the intent the tap started for the package page; the page is built from it so it
        // receives the card's extras.
        Intent opened = SettingsTestSupport.started(lte, LtePackageActivity.class);

        LtePackageActivity page = Robolectric.buildActivity(LtePackageActivity.class, opened).setup().get();
        X35DevSettingDataBindingAdapter list = (X35DevSettingDataBindingAdapter) ((RecyclerView) page.findViewById(R.id.common_list_rv)).getAdapter();
        // Waits for two list entries before reading the screen, since the list fills
        // asynchronously.
        SettingsTestSupport.until(() -> list.getData().size() == 2);
        List<String> shown = PhoneScreen.texts(page);
        // containsAll needs both the package's name and the valid label on screen.
        assertTrue(shown.toString(), shown.containsAll(List.of("Monthly data", page.getString(StringResourceIds.lte_package_valid))));
    }
}
