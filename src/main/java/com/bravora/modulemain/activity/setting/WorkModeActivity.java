/*
 * Lists the four work modes with a check mark on the index passed in, and returns the tapped row's
 * index, closing as soon as a row is tapped.
 */
package com.bravora.modulemain.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a battery camera's work mode. Opened with the current mode's index under "work_mode"
 * (0 ultra low power, 1 low power, 2 normal, 3 automatic); the index tapped goes back to the
 * caller under the same key.
 */
public class WorkModeActivity extends BaseSettingActivity implements SettingItemRecyclerAdapter.OnItemClickListener {

    /**
     * The array order defines the index sent in and returned: row i shows MODE_NAMES[i], and i is
     * the mode's index.
     */
    private static final int[] MODE_NAMES = {StringResourceIds.workModeUltraLow, StringResourceIds.workModeLow,
            StringResourceIds.workModeNormal, StringResourceIds.workModeAuto};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_mode);
        initTitleBar();
        setTitleText(getStringRes(StringResourceIds.workModeTitle));
        // When the extra is absent the default is 2, which checks the third row. An index outside
        // 0 to 3 checks no row.
        int current = getIntent().getIntExtra("work_mode", 2);
        List<SettingItemInfo> items = new ArrayList<>();
        for (int i = 0; i < MODE_NAMES.length; i++) {
            SettingItemInfo item = SettingItemRecyclerAdapter.createItem(2, getStringRes(MODE_NAMES[i]), "");
            item.setNextIcon(false);
            // Exactly one row is checked when current is in range.
            item.setSuccessIcon(i == current);
            items.add(item);
        }
        SettingItemRecyclerAdapter adapter = new SettingItemRecyclerAdapter(this);
        adapter.setOnItemClickListener(this);
        adapter.setData(items);
        RecyclerView list = findViewById(R.id.work_mode_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, SettingItemInfo info, int position) {
        // The row position is the result; tapping the first row returns 0. Backing out instead
        // leaves Android's default canceled result.
        setResult(RESULT_OK, new Intent().putExtra("work_mode", position));
        finish();
    }
}
