/*
 * Lists the two talk modes with a check mark on the mode passed in, and returns the tapped mode's
 * string as soon as a row is tapped.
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
 * Picks how a camera's talk button works: "call" (a two-way call) or "intercom" (press to talk).
 * Opened with the current mode under "bundle_key_talk_mode"; the mode tapped goes back to the
 * caller under the same key.
 */
public class TalkModeActivity extends BaseSettingActivity implements SettingItemRecyclerAdapter.OnItemClickListener {

    private static final String KEY_TALK_MODE = "bundle_key_talk_mode";
    /**
     * MODES and MODE_NAMES are parallel arrays. Row i shows MODE_NAMES[i] and returns MODES[i], so
     * both arrays must keep the same length and order.
     */
    private static final String[] MODES = {"call", "intercom"};
    private static final int[] MODE_NAMES = {StringResourceIds.talkModeCall, StringResourceIds.talkModeIntercom};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_mode);
        initTitleBar();
        setTitleText(getStringRes(StringResourceIds.talkModeTitle));
        // This is null when the extra is absent. In that case no row is checked, since
        // equals(null) is false.
        String current = getIntent().getStringExtra(KEY_TALK_MODE);
        List<SettingItemInfo> items = new ArrayList<>();
        for (int i = 0; i < MODES.length; i++) {
            SettingItemInfo item = SettingItemRecyclerAdapter.createItem(2, getStringRes(MODE_NAMES[i]), "");
            // Rows carry no arrow; the check mark alone marks the current mode.
            item.setNextIcon(false);
            item.setSuccessIcon(MODES[i].equals(current));
            items.add(item);
        }
        SettingItemRecyclerAdapter adapter = new SettingItemRecyclerAdapter(this);
        adapter.setOnItemClickListener(this);
        adapter.setData(items);
        RecyclerView list = findViewById(R.id.talk_mode_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, SettingItemInfo info, int position) {
        // Rows are added in MODES order, so position indexes MODES directly; tapping the second
        // row returns "intercom". The caller gets RESULT_OK only on a tap, and backing out leaves
        // Android's default canceled result.
        setResult(RESULT_OK, new Intent().putExtra(KEY_TALK_MODE, MODES[position]));
        finish();
    }
}
