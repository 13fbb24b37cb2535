/*
 * Channel picker. It reads the current channel from INTENT_CHANNEL and lists the
 * device_default_channel_item array with that channel selected. Tapping a different channel puts
 * it back into the launching intent under the same key and finishes with RESULT_OK. Tapping the
 * current channel does nothing, and the screen stays open.
 */
package com.dalvafen.device.activity.common;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.adapter.DeviceChannelRecycleAdapter;
import com.bravora.commonutils.decoration.CommonItemDecoration;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulesrc.SrcStringManager;

import java.util.Arrays;

public class ChannelSelectActivity extends BaseActivity implements DeviceChannelRecycleAdapter.OnChannelItemClickListener {

    /**
     * Key for both the incoming current channel and the returned choice.
     */
    public static final String INTENT_CHANNEL = "intent_channel";

    @BindView(R2.id.common_title_tv)
    TextView mCommonTitleTv;
    @BindView(R2.id.list_rv)
    JARecyclerView mListRv;

    private DeviceChannelRecycleAdapter mAdapter;
    /**
     * Must be non-null, since equals is called on it in initData and onChannelItemClicked.
     */
    private String mCurrentChannel;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.device_activity_add_lan);
        ButterKnife.bind(this);

        initData();
        initView();
    }

    private void initData() {
        mCurrentChannel = getIntent().getStringExtra(INTENT_CHANNEL);

        String[] channels = getResources().getStringArray(R.array.device_default_channel_item);
        // Stays 0 when nothing matches. For an array [A, B, C], current "B" selects index 1, while
        // "Z" selects index 0.
        int selectIndex = 0;
        for (int index = 0; index < channels.length; index++) {
            if (mCurrentChannel.equals(channels[index])) {
                selectIndex = index;
                break;
            }
        }

        // The adapter is built here, before initView attaches it to the list.
        mAdapter = new DeviceChannelRecycleAdapter(this);
        mAdapter.setOnChannelItemClickListener(this);
        mAdapter.setData(Arrays.asList(channels));
        mAdapter.setSelectIndex(selectIndex);

    }

    private void initView() {
        bindBackButton();
        mCommonTitleTv.setText(SrcStringManager.SRC_addDevice_choose_channel);
        mListRv.setLayoutManager(new LinearLayoutManager(this));
        // Divider arguments: line color, divider height, then the default padding.
        mListRv.addItemDecoration(new CommonItemDecoration(this, getResources().getColor(com.bravora.modulesrc.R.color.src_line_c9)
            , getResources().getDimensionPixelSize(R.dimen.common_utils_divider_height), getResources().getDimensionPixelSize(R.dimen.common_utils_default_padding), 0));
        mListRv.setAdapter(mAdapter);
    }

    @Override
    public void onChannelItemClicked(String channel) {
        if (!mCurrentChannel.equals(channel)) {
            // Reuses the received intent, so any other extras it carried are returned with the
            // result.
            Intent intent = getIntent();
            intent.putExtra(INTENT_CHANNEL, channel);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
