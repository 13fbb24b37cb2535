/*
 * Lists one row for each channel of the device and, on a tap, opens the cloud or card download
 * page. That page receives this page's own extras plus the tapped channel. The device comes from
 * the base setting activity; without one the page closes at once.
 */
package com.bravora.modulemain.x350.view;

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
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * A gateway's video download, first step: its channels, one a row; the channel tapped opens the
 * download of its cloud ("key_download_type" 0) or card (1) videos with the storage page's other
 * extras ("uid_key", "key_select_info_time", "from") passed on and the channel set.
 */
public class X35DevSettingDownloadChanelActivity extends BaseSettingActivity
        implements SettingItemRecyclerAdapter.OnItemClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mDevice == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_download_channel);
        initTitleBar();
        setTitleText(getStringRes(StringResourceIds.download));
        List<SettingItemInfo> rows = new ArrayList<>();
        // Rows are labelled from CH1, so row position p stands for channel p.
        for (int i = 0; i < mDevice.getChannelCount(); i++) {
            rows.add(SettingItemRecyclerAdapter.createItem(2, "CH" + (i + 1), ""));
        }
        SettingItemRecyclerAdapter adapter = new SettingItemRecyclerAdapter(this);
        adapter.setOnItemClickListener(this);
        adapter.setData(rows);
        RecyclerView list = findViewById(R.id.download_channel_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, SettingItemInfo info, int position) {
        // The incoming extras are copied so the download page gets uid_key, the selected time and
        // from unchanged, with only the channel added.
        Bundle bundle = new Bundle(getIntent().getExtras());
        bundle.putInt(KEY_CHANNEL, position);
        // Only an explicit 0 selects the cloud; a missing type defaults to 1, the card.
        boolean cloud = bundle.getInt("key_download_type", 1) == 0;
        // Download pages are opened by class name through the router.
        IRouter builder = Router.build(cloud ? "com.bravora.modulemain.activity.videodownload.CloudVideoDownloadActivity"
                : "com.bravora.modulemain.activity.videodownload.TFCardVideoDownloadActivity");
        builder.with(bundle);
        builder.go(this);
    }
}
