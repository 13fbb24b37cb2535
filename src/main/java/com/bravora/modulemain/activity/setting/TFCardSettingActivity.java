/*
 * Shows the SD card rows built from the device options' cached values first, then asks the camera
 * for fresh ones and rebuilds the list when it answers. Tapping the format row sends a "format"
 * setting and re-queries once the camera replies, so the rows follow the card's new state. Every
 * rebuild goes through showCard. The format row is the one item kept across rebuilds, so a tap can
 * be matched to it by identity.
 */
package com.bravora.modulemain.activity.setting;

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
 * A camera's SD card: its state, size and free space as the camera reports them, and formatting
 * it. Opened with the device under "uid_key".
 */
public class TFCardSettingActivity extends BaseSettingActivity implements SettingItemRecyclerAdapter.OnItemClickListener {

    private SettingItemRecyclerAdapter adapter;
    /**
     * Created once in onCreate and reused by each showCard, so onItemClick can match it by
     * reference rather than by position.
     */
    private SettingItemInfo formatItem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tf_card_setting);
        initTitleBar();
        setTitleText(getStringRes(StringResourceIds.tfCardTitle));
        // Without device options there is nothing to show or query. Returning here also skips
        // building the adapter, which showCard would need.
        if (mDeviceOptions == null) {
            finish();
            return;
        }
        adapter = new SettingItemRecyclerAdapter(this);
        adapter.setOnItemClickListener(this);
        RecyclerView list = findViewById(R.id.tf_card_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        formatItem = SettingItemRecyclerAdapter.createItem(2, getString(R.string.tf_card_format), "");
        // Shows the cached values at once; refresh replaces them when the camera replies.
        showCard();
        refresh();
    }

    /**
     * Asks the camera for its SD card again, then shows it.
     */
    private void refresh() {
        // The query's callback may arrive off the UI thread, so it is posted to it. A screen that
        // is finishing is left untouched.
        mDeviceOptions.newQuery().queryStatus().setCallback((host, result, what, channel) -> runOnUiThread(() -> {
            if (!isFinishing()) {
                showCard();
            }
        })).commit();
    }

    private void showCard() {
        String status = mDeviceOptions.getTFCardStatus();
        List<SettingItemInfo> rows = new ArrayList<>();
        // A null status is shown as empty text.
        rows.add(SettingItemRecyclerAdapter.createItem(2, getString(R.string.tf_card_state), status == null ? "" : status));
        String total = mDeviceOptions.getTFCardTotal();
        String used = mDeviceOptions.getTFCardUsed();
        // Both values must be all digits. For example, total "32000" and used "8000" give 32000 MB
        // total and 24000 MB free. If either value is missing or not a number, both size rows are
        // left out.
        if (total != null && used != null && total.matches("\\d+") && used.matches("\\d+")) {
            long free = Long.parseLong(total) - Long.parseLong(used);
            rows.add(SettingItemRecyclerAdapter.createItem(2, getString(R.string.tf_card_total), total + " MB"));
            rows.add(SettingItemRecyclerAdapter.createItem(2, getStringRes(StringResourceIds.remaining_space), free + " MB"));
        }
        // The format row is hidden when the status is unknown (null) or "no_tfcard".
        if (status != null && !"no_tfcard".equals(status)) {
            rows.add(formatItem);
        }
        // Only the format row shows the next arrow.
        for (SettingItemInfo row : rows) {
            row.setNextIcon(row == formatItem);
        }
        adapter.setData(rows);
    }

    @Override
    public void onItemClick(View view, SettingItemInfo info, int position) {
        // Other rows are information only, so their taps do nothing.
        if (info == formatItem) {
            mDeviceOptions.getSettingsEditor().setValue("format", true)
                    .setCallback((host, result, what, channel) -> refresh()).commit();
        }
    }
}
