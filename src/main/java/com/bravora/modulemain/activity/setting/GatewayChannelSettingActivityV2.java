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

import java.util.ArrayList;
import java.util.List;

/**
 * One channel of a gateway or NVR: its camera's name and whether the channel is in use. Opened with
 * the device under "uid_key" and the channel under "channel"; the switch is set on the settings'
 * shared editor (sent when the settings menu closes) and the channel goes back to the caller.
 */
public class GatewayChannelSettingActivityV2 extends BaseSettingActivity implements SettingItemRecyclerAdapter.OnItemCheckListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_channel_setting_v2);
        initTitleBar();
        if (mDevice == null) {
            finish();
            return;
        }
        setTitleText(mDevice.getCameraInfo(mChannel).getName());
        List<SettingItemInfo> rows = new ArrayList<>();
        SettingItemInfo enabled = SettingItemRecyclerAdapter.createItem(3, getString(R.string.gateway_channel_enabled), "");
        enabled.setCheckBoxEnable(Boolean.TRUE.equals(mDeviceOptions.isChannelEnabled(mChannel)));
        rows.add(enabled);
        SettingItemRecyclerAdapter adapter = new SettingItemRecyclerAdapter(this);
        adapter.setOnItemCheckListener(this);
        adapter.setData(rows);
        RecyclerView list = findViewById(R.id.gateway_channel_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        setResult(RESULT_OK, new Intent().putExtra("channel", mChannel));
    }

    @Override
    public void onItemCheckChanged(View view, SettingItemInfo info, int position) {
        mDeviceOptions.edit().setValue("channelEnabled_" + mChannel, info.isCheckBoxEnable());
    }
}
