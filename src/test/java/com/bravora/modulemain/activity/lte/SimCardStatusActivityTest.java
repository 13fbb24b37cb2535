package com.bravora.modulemain.activity.lte;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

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
        support.cloud.addSimCard("89860032", "13800000032", 0, System.currentTimeMillis() + 86400000L, true,
                "http://127.0.0.1/recharge");
        HabitPrefs.setOit4G(1);
        SettingsTestSupport.routes(LTEManagerActivity.class, SimCardStatusActivity.class);
        SingleSettingActivityV2 menu = support.openMenu(SingleSettingActivityV2.class, "5032");
        Intent lte = SettingsTestSupport.open(menu, menu.getStringRes(StringResourceIds.lteTitle), LTEManagerActivity.class);
        LTEManagerActivity page = support.build(LTEManagerActivity.class, lte);
        SettingItemRecyclerAdapter rows = (SettingItemRecyclerAdapter) page.mRecyclerView.getAdapter();
        String title = page.getSourceString(StringResourceIds.lte_sim_status);
        SettingsTestSupport.until(() -> rows.getItems().stream().anyMatch(i -> title.equals(String.valueOf(i.getTitle()))));
        List<SettingItemInfo> items = rows.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (title.equals(String.valueOf(items.get(i).getTitle()))) {
                page.mRecyclerView.measure(0, 0);
                page.mRecyclerView.layout(0, 0, 1080, 4000);
                page.mRecyclerView.findViewHolderForAdapterPosition(i).itemView.performClick();
                break;
            }
        }
        SimCardStatusActivity screen = support.build(SimCardStatusActivity.class,
                SettingsTestSupport.started(page, SimCardStatusActivity.class));
        RecyclerView list = screen.findViewById(R.id.sim_card_status_rv);
        List<SettingItemInfo> states = ((SettingItemRecyclerAdapter) list.getAdapter()).getItems();
        assertEquals(3, states.size());
        assertEquals(screen.getStringRes(StringResourceIds.state_online), states.get(0).getContent().toString());
    }
}
