/*
 * Builds a fixed list of three rows, one per SIM state name in its colour, and shows it in a
 * RecyclerView with no click handling. The two arrays are read in parallel by index, so they must
 * keep the same length and order.
 */
package com.bravora.modulemain.activity.lte;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * The SIM card states that the 4G page's status row shows (online, offline, not detected), each
 * in the colour the row gives it; opened from that row without extras.
 */
public class SimCardStatusActivity extends BaseActivity {

    /**
     * Order of the rows on screen; entry i pairs with STATE_COLORS[i].
     */
    private static final int[] STATE_NAMES = {StringResourceIds.state_online, StringResourceIds.state_offline,
            StringResourceIds.lte_sim_status_undetected};
    /**
     * Online uses the normal text colour; offline and undetected both use the warning colour.
     */
    private static final int[] STATE_COLORS = {R.color.text_normal, R.color.text_warning, R.color.text_warning};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_card_status);
        initTitleBar();
        setTitleText(getStringRes(StringResourceIds.lte_sim_status));
        List<SettingItemInfo> items = new ArrayList<>();
        for (int i = 0; i < STATE_NAMES.length; i++) {
            // Only the last argument, the state name, differs between rows; the other arguments
            // are the same for all three.
            SettingItemInfo item = SettingItemRecyclerAdapter.createItem(false, 2, "", getStringRes(STATE_NAMES[i]));
            item.setContentColor(STATE_COLORS[i]);
            items.add(item);
        }
        SettingItemRecyclerAdapter adapter = new SettingItemRecyclerAdapter(this);
        adapter.setData(items);
        RecyclerView list = findViewById(R.id.sim_card_status_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }
}
