/*
 * Lists a header row and then one row per schedule channel 0 to 2, each showing whether that
 * channel's schedule is enabled, as read from mDeviceOptions. The list is rebuilt on every resume,
 * so changes made in the schedule screen show up on return. Tapping a channel row routes to
 * ScheduleSettingActivity with the device UID and that channel. Until such a tap happens, each
 * rebuild also stores the channel states in SettingHelper under the keys sw1 to sw3.
 */
package com.bravora.modulemain.activity.setting;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.decoration.SettingItemDecoration;
import com.bravora.modulemain.helper.report.SettingHelper;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulemain.utils.DeviceStateUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

public class MotionDetectionToneActivity extends BaseSettingActivity implements SettingItemRecyclerAdapter.OnItemCheckListener2 {
    @BindView(R2.id.ru)
    JARecyclerView mRvList;

    private SettingItemRecyclerAdapter adapter;
    private List<SettingItemInfo> settingItems;

    // Set once the schedule screen has been opened from one of the items
    private boolean scheduleOpened;
    private SettingHelper settingHelper;

    private void initAdapter() {
        settingItems = new ArrayList<>();
        adapter = new SettingItemRecyclerAdapter(this);
        adapter.setOnItemCheckListener2(this);
        mRvList.setAdapter(adapter);
        settingHelper = SettingHelper.getInstance();
    }

    private void initViews() {
        setTitleText(getStringRes(StringResourceIds.Yq));
        initTitleBar();
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        // The callbacks read settingItems only when the decoration runs, which is after onCreate
        // has also called initAdapter. Only channel rows turn on padding, and every row gets a
        // divider.
        mRvList.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.DecorationCallback() {
            @Override
            public boolean hasPadding(int itemPosition) {
                return settingItems.get(itemPosition).isEnablePadding();
            }

            @Override
            public boolean hasDivider(int itemPosition) {
                return true;
            }
        }));
    }

    private void loadSettingItems() {
        // Both fields are null before initAdapter and after onDestroy, and the method then does
        // nothing.
        if (settingItems == null || adapter == null) {
            return;
        }
        settingItems.clear();
        // Position 0 is a header row with channel -1, so onItemClick never routes it to a
        // schedule.
        SettingItemInfo timeInfo = new SettingItemInfo();
        timeInfo.setTitle(getStringRes(StringResourceIds.xr));
        timeInfo.setItemType(0);
        timeInfo.setChannel(-1);
        settingItems.add(timeInfo);
        for (int i = 0; i < 3; i++) {
            // A null state counts as disabled. Each row's title is the i2 string followed by the
            // 1-based number, so channel 0 shows that string plus 1, next to the state text from
            // DeviceStateUtils.
            Boolean state = mDeviceOptions.getScheduleEnabled(true, i);
            if (state == null) {
                state = false;
            }
            SettingItemInfo info = SettingItemRecyclerAdapter.createItem(2, getStringRes(StringResourceIds.i2) + (i + 1), DeviceStateUtils.getStateText(this, state));
            info.setEnablePadding(true);
            info.setChannel(i);
            settingItems.add(info);
            // Once a row has been tapped, scheduleOpened stays true. Later rebuilds still refresh
            // the rows but write no sw keys, so channel 1 being enabled stores sw2 = 1 only before
            // that tap.
            if (scheduleOpened) {
                continue;
            }
            // Store the current switch state of this channel
            settingHelper.putInt("sw" + (i + 1), state ? 1 : 0);
            scheduleOpened = false;
        }
        adapter.setItems(settingItems);
    }

    @Override
    public void onItemClick(View view, SettingItemInfo item, int position) {
        // Rows are matched by title text containing the i2 string, and the channel check then
        // keeps out any row with a negative channel, such as the header.
        if (item.getTitle().toString().contains(getStringRes(StringResourceIds.i2))) {
            int channel = item.getChannel();
            if (channel >= 0) {
                // This is set before navigating, so the onResume rebuild on return skips writing
                // the sw keys.
                scheduleOpened = true;
                IRouter builder = Router.build("com.bravora.modulemain.activity.setting.ScheduleSettingActivity");
                builder.with("uid_key", mDevice.getUID());
                builder.with("channel", channel);
                builder.go(this);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v0);
        ButterKnife.bind(this);
        initViews();
        initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here instead of in onCreate picks up schedule changes made in the routed
        // screen.
        loadSettingItems();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (settingItems != null) {
            settingItems.clear();
            settingItems = null;
        }
        adapter = null;
    }
}
