package com.bravora.modulemain.activity.lte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.activity.setting.SingleSettingActivityV2;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.StringResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The 4G page of a camera with a SIM card, opened from its settings menu: the card's expiry comes
 * from the cloud, and a card that may be recharged offers the recharge button.
 */
@RunWith(RobolectricTestRunner.class)
public class LTEManagerActivityTest {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void showsThePackageExpiryAndRecharge() throws Exception {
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
        List<String> titles = new ArrayList<>();
        for (SettingItemInfo item : ((SettingItemRecyclerAdapter) page.mRecyclerView.getAdapter()).getItems()) {
            titles.add(String.valueOf(item.getTitle()));
        }
        String expiry = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(stop);
        assertTrue(titles.toString(), titles.toString().contains(expiry));
        assertEquals(View.VISIBLE, recharge.getVisibility());
    }
}
