/*
 * Lets the user turn a channel's cruise on or off and choose between all-round and preset
 * cruising. onCreate builds the list and then queries the device option "cruiseMode". The query
 * callback copies the stored mode into the channel's decoder, and refreshItems() then rebuilds the
 * rows on the UI thread from the decoder's mode. The decoder's cruise mode is the shared state:
 * refreshItems, onItemClick and onItemCheckChanged all read or write it, and rows are found by
 * their keys "none", "all_round" and "preset". The switch row adds the title and mode rows below
 * it, or removes them.
 */
package com.bravora.modulemain.activity.setting;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.decoration.SettingItemDecoration;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulemain.utils.DeviceStateUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

public class CruiseSettingActivity extends BaseSettingActivity implements SettingItemRecyclerAdapter.OnItemCheckListener, SettingItemRecyclerAdapter.OnItemClickListener {

    private JARecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private List<SettingItemInfo> itemList;
    /**
     * These rows are built in refreshItems and kept so onItemCheckChanged can re-add the same
     * objects when cruise is switched back on. They stay null until the first query result
     * arrives.
     */
    private SettingItemInfo titleInfo;
    private SettingItemInfo allRoundInfo;
    private SettingItemInfo presetInfo;
    private SettingItemRecyclerAdapter adapter;
    /**
     * Built on the first click of the preset row and reused after that.
     */
    private ButtonDialog modeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.L0);

        // initViews must run first, because the query callback uses recyclerView and
        // refreshLayout.
        initViews();

        loadDeviceSettings();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    private void loadDeviceSettings() {
        itemList = new ArrayList<>();

        // commit() sends the query. Any view work inside the callback goes through runOnUiThread.
        mDevice.getOptions().newQuery().withKey("cruiseMode").setCallback(new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost holder, int element, int count, int pptData) {
                // Reads the stored mode and pushes it into the channel's decoder, where
                // refreshItems() later reads it back. If the channel is missing, the push is
                // skipped.
                String mode = mDevice.getChannelConfig(mChannel).getCruiseMode(false);

                ChannelBase channel = mDevice.getChannel(mChannel);
                if (channel != null) {
                    channel.createDecoder().setCruiseMode(mode);
                }

                runOnUiThread(() -> onRecordQueried());
            }

            private void onRecordQueried() {
                // The result can arrive after the user has left, so a finishing activity's views
                // are not touched.
                if (isFinishing()) {
                    return;
                }

                // RecyclerView throws if its adapter changes while it is computing layout, so in
                // that case the rebuild is posted to run afterward.
                if (recyclerView.isComputingLayout()) {
                    recyclerView.post(()-> refreshItemsDeferred());
                } else {
                    refreshItems();
                }

                // Stops the loading spinner that initViews started.
                refreshLayout.setRefreshing(false);
            }

            private void refreshItemsDeferred() {
                refreshItems();
            }

        }).commit();
    }

    private void initViews() {
        setBaseTitle(getSourceString(StringResourceIds.Tn));

        recyclerView = findViewById(R.id.Ht);
        refreshLayout = findViewById(R.id.ew);

        findViewById(R.id.w3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adapter = new SettingItemRecyclerAdapter(this);
        adapter.setOnItemCheckListener(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Every row gets a divider. Padding follows each item's isEnablePadding flag, which the
        // switch row sets to true.
        recyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.DecorationCallback() {
            @Override
            public boolean hasDivider(int position) {

                return true;
            }

            @Override
            public boolean hasPadding(int position) {
                return adapter.getItems().get(position).isEnablePadding();
            }
        }));

        // Disabled so the user can't pull to refresh; the spinner only shows that the first query
        // is still pending.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(true);
    }

    private void refreshItems() {

        // Any mode other than "none" counts as on. For example, "preset" gives isCruiseOn true,
        // while "none" gives false and only the switch row is shown.
        String mode = mDevice.getChannel(mChannel).createDecoder().getCruiseMode();  //获取当前巡航的模式
        boolean isCruiseOn = !mode.equals("none");
        SettingItemInfo itemInfo = SettingItemRecyclerAdapter.createItem(3, getSourceString(StringResourceIds.Tn),
                DeviceStateUtils.getSwitchStateText(this, isCruiseOn), "");
        // onItemCheckChanged later sends the key "none" as the cruise mode when cruise is switched
        // off.
        itemInfo.setKey("none");
        itemInfo.setCheckBoxEnable(isCruiseOn);
        itemInfo.setEnablePadding(true);
        // The switch row goes at index 0. The title and the two mode rows follow at indexes 1 to
        // 3, but only while cruise is on.
        adapter.insertItem(itemInfo, 0);

        titleInfo = SettingItemRecyclerAdapter.createItem(0, getSourceString(StringResourceIds.Un), getSourceString(StringResourceIds.Un)
                , "");

        allRoundInfo = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.Vn), "", getSourceString(StringResourceIds.Wn));
        allRoundInfo.setKey("all_round");
        allRoundInfo.setNextIcon(false);

        presetInfo = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.Xn), "", getSourceString(StringResourceIds.Yn));
        presetInfo.setKey("preset");
        presetInfo.setNextIcon(false);

        if (isCruiseOn) {
            adapter.insertItem(titleInfo, 1);
            adapter.insertItem(allRoundInfo, 2);
            adapter.insertItem(presetInfo, 3);
            for (int i = 0; i < itemList.size(); i++) {
                if (i >= 2) {
                    itemList.get(i).setSuccessIcon(false);
                }
            }

            // The row matching the mode gets the success mark and the other row's mark is cleared;
            // the mode is also written back to the decoder.
            if (mode.equals("all_round")) {
                //全景巡航模式
                if (adapter.findItemByKey("all_round")!=null){
                    adapter.findItemByKey("all_round")
                            .setSuccessIcon(true);
                    mDevice.getChannel(mChannel).createDecoder().setCruiseMode(mode);
                }
                if (adapter.findItemByKey("preset")!=null){
                    adapter.findItemByKey("preset")
                            .setSuccessIcon(false);
                }
            }
            if (mode.equals("preset")) {
                //预置点巡航模式
                if (adapter.findItemByKey("preset")!=null){
                    adapter.findItemByKey("preset")
                            .setSuccessIcon(true);
                    mDevice.getChannel(mChannel).createDecoder().setCruiseMode(mode);
                }
                if (adapter.findItemByKey("all_round")!=null){
                    adapter.findItemByKey("all_round")
                            .setSuccessIcon(false);
                }
            }

        }
    }

    @Override
    public void onItemClick(View view, SettingItemInfo item, int position) {
        // Rows are told apart by their title text, so this depends on the two mode rows having
        // different title strings.
        if (item.getTitle().toString().equals(getSourceString(StringResourceIds.Vn)))  //全景巡航
        {
            // Sets both the patrol mode and the cruise mode. For this row item.getKey() is also
            // "all_round", so both get the same value.
            mDevice.getChannel(mChannel).createDecoder().setPatrolMode("all_round");  //开启巡航
            item.setSuccessIcon(true);
            mDevice.getChannel(mChannel).createDecoder().setCruiseMode(item.getKey());
            if (adapter.findItemByKey("preset")!=null){
                adapter.findItemByKey("preset")
                        .setSuccessIcon(false);
            }
        } else if (item.getTitle().toString().equals(getSourceString(StringResourceIds.Xn))) {  //预设点巡航
            // The dialog is configured once. Every click on the preset row shows it as a notice
            // while preset cruise is switched on below.
            if (modeDialog == null) {
                modeDialog = new ButtonDialog(this);
                modeDialog.show();
                modeDialog.titleTv.setText(StringResourceIds.Q7);
                modeDialog.titleTv.setVisibility(View.VISIBLE);
                modeDialog.contentTv.setText(StringResourceIds.Zn);
                modeDialog.confirmTv.setText(StringResourceIds.Yf);
                modeDialog.confirmTv.setTextColor(getResources().getColor(R.color.A));
                modeDialog.cancelTv.setVisibility(View.GONE);
                modeDialog.topLine.setVisibility(View.VISIBLE);
                modeDialog.centerLine.setVisibility(View.GONE);
            }
            modeDialog.show();

            if (adapter.findItemByKey("all_round")!=null){
                adapter.findItemByKey("all_round")
                        .setSuccessIcon(false);
            }
            mDevice.getChannel(mChannel).createDecoder().setPatrolMode("preset"); // 开启预置点巡航
            item.setSuccessIcon(true);
            mDevice.getChannel(mChannel).createDecoder().setCruiseMode(item.getKey());
        }
        // All rows are refreshed because the success marks changed on two items.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemCheckChanged(View view, SettingItemInfo item, int position) {
        // The item's check box flag decides the branch: true adds the mode rows and false removes
        // them.
        boolean isChecked = item.isCheckBoxEnable();
        if (item.getTitle().equals(getSourceString(StringResourceIds.Tn)))//开启/关闭巡航
        {
            if (isChecked) {
                String mode = mDevice.getChannel(mChannel).createDecoder().getCruiseMode();

                // The rows are appended straight to the adapter's list rather than through
                // insertItem, so the single notifyDataSetChanged() below is what displays them.
                // With only the switch row present, they land at indexes 1 to 3.
                adapter.getItems().add(titleInfo);
                adapter.getItems().add(allRoundInfo);
                adapter.getItems().add(presetInfo);
                // With that layout, indexes 2 and up are the two mode rows, so their marks are
                // cleared before one is marked below.
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    if (i >= 2) {
                        adapter.getItems().get(i).setSuccessIcon(false);
                    }
                }

                // The mode is chosen in this order: the decoder's current mode if it is "preset"
                // or "all_round"; otherwise a saved mode from HabitPrefs that is non-empty and not
                // "none"; otherwise all-round. For example, decoder mode "none" with saved mode
                // "preset" selects preset.
                if (mode.equals("preset")) {
                    mDevice.getChannel(mChannel).createDecoder().setCruiseMode(mode);
                    adapter.findItemByKey("preset")
                            .setSuccessIcon(true);
                } else if (mode.equals("all_round")) {
                    mDevice.getChannel(mChannel).createDecoder().setCruiseMode(mode);
                    adapter.findItemByKey("all_round")
                            .setSuccessIcon(true);
                } else {
                    String savedMode = HabitPrefs.getPtzCruiseMode();
                    if (savedMode!=null&&!savedMode.equals("")
                            &&!savedMode.equals("none")){
                        mDevice.getChannel(mChannel).createDecoder().setCruiseMode(savedMode);
                        if (savedMode.equals("preset")){
                            adapter.findItemByKey("preset")
                                    .setSuccessIcon(true);
                            mDevice.getChannel(mChannel).createDecoder().setPatrolMode("preset");
                        }else {
                            mDevice.getChannel(mChannel).createDecoder().setPatrolMode("all_round");
                            adapter.findItemByKey("all_round")
                                    .setSuccessIcon(true);
                        }
                    }else {
                        adapter.findItemByKey("all_round")
                                .setSuccessIcon(true);
                        mDevice.getChannel(mChannel).createDecoder().setCruiseMode(adapter.findItemByKey("all_round")
                                .getKey());
                        mDevice.getChannel(mChannel).createDecoder().setPatrolMode("all_round");

                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                // While more than one row remains, each pass removes the last row and steps i back
                // so index 0 is checked again. For example, with four rows there are three
                // removals; then the lone switch row's key "none" is sent as the cruise mode and i
                // moves past the end. This relies on removeItem shrinking getItems().
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    if (adapter.getItems().size() > 1) {
                        adapter.removeItem(adapter.getItems().size() - 1);
                        i--;
                    } else {
                        mDevice.getChannel(mChannel).createDecoder().setCruiseMode(   //关闭巡航
                                adapter.getItems().get(i).getKey());
                    }
                }
                // After the cruise mode is set to "none", the decoder is stopped.
                mDevice.getChannel(mChannel).createDecoder().stop();
            }

        }
    }
}
