/*
 * Shows a device's identity in a settings list: its UID, model and firmware version, plus optional
 * online-help rows. loadDeviceInfo reads a JSON RemoteInfo and a serialized DeviceInfo from the
 * intent extras, builds SettingItemInfo rows, and passes them to the adapter that initRecyclerView
 * creates, so initRecyclerView has to run first. Clicking a help row opens the using-help screen
 * through the router, unless odmConfigInfo hides online support.
 */
package com.bravora.modulemain.activity.setting;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chenenyu.router.Router;
import com.dalvafen.bussiness.util.WifiUtils;
import com.bravora.commonutils.odm.JAODMConfigInfo;
import com.bravora.commonutils.odm.JAODMManager;
import com.app.jagles.pojo.DeviceInfo;
import com.bravora.commonutils.pojo.RemoteInfo;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.decoration.SettingItemDecoration;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoActivity extends BaseActivity implements SettingItemRecyclerAdapter.OnItemCheckListener2 {

    @BindView(R.id.Ht)
    JARecyclerView mRecyclerView;

    /**
     * Shared by the adapter setup and the item decoration, which reads each row's padding flag
     * from this list by position.
     */
    private List<SettingItemInfo> settingItems = new ArrayList<>();
    private SettingItemRecyclerAdapter recyclerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.E0);
        ButterKnife.bind(this);

        setTitleText(getSourceString(StringResourceIds.G2));
        initBackButton();
        initRecyclerView();
        // Has to follow initRecyclerView, because loadDeviceInfo writes to recyclerAdapter.
        loadDeviceInfo();
    }

    private void loadDeviceInfo() {
        RemoteInfo remoteInfo = null;
        DeviceInfo info = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            remoteInfo = GsonUtils.getGson().fromJson(bundle.getString(
                    "_remote_info"), RemoteInfo.class);
            info = (DeviceInfo) bundle.getSerializable("_device_info");
        }
        // Cleared first so a repeated call does not duplicate rows; if any required piece is
        // missing, no rows are added and the adapter is not updated.
        settingItems.clear();
        if (null != remoteInfo && null != remoteInfo.getIPCam() && null != remoteInfo.getIPCam().getDeviceInfo() && null != info) {
            String uid = remoteInfo.getIPCam().getDeviceInfo().getID();
            // 设备连接键带有冒号时，改用 EseeId
            if (info.getDeviceConnectKey().contains(":")) {
                uid = info.getDeviceEseeId();
            }
            // Only a non-empty id is passed to formatId; a null or empty id is shown unchanged.
            if (null != uid && !uid.isEmpty()) {
                uid = WifiUtils.formatId(uid);
            }
            SettingItemInfo itemUID = SettingItemRecyclerAdapter.createStateItem(false,
                    2, getSourceString(StringResourceIds.h2), uid);
            // Padding differs from row to row, and the decoration reads it back through
            // hasPadding.
            itemUID.setEnablePadding(true);
            settingItems.add(itemUID);
            SettingItemInfo itemModel = SettingItemRecyclerAdapter.createItem(2,
                    getSourceString(StringResourceIds.J0), remoteInfo.getIPCam().getDeviceInfo().getModel());
            itemModel.setEnablePadding(false);
            itemModel.setNextIcon(false);
            settingItems.add(itemModel);

            SettingItemInfo itemFirmware = SettingItemRecyclerAdapter.createItem(2,
                    getSourceString(StringResourceIds.f2), remoteInfo.getIPCam().getDeviceInfo().getFWVersion());
            itemFirmware.setEnablePadding(true);
            itemFirmware.setNextIcon(false);
            settingItems.add(itemFirmware);

            // 判断主配置是否隐藏客服
            if (!odmConfigInfo.getJaGeneral().getUserSettings().isHideOnlineKf()) {
                // One help row is added for each enabled useHelp entry, so two enabled entries
                // produce two identical rows.
                for (JAODMConfigInfo.SettingsBean settingsBean : JAODMManager.mJAODMManager.getJaodmConfigInfo().getSettings()) {
                    if ("useHelp".equals(settingsBean.getType()) && settingsBean.isEnable()) {
                        SettingItemInfo itemHelpOnline = SettingItemRecyclerAdapter.createItem(2,
                                getSourceString(StringResourceIds.l1), "");
                        itemHelpOnline.setEnablePadding(true);
                        settingItems.add(itemHelpOnline);
                    }
                }
            }

            recyclerAdapter.setData(settingItems);
        }
    }

    private void initRecyclerView() {
        recyclerAdapter = new SettingItemRecyclerAdapter(this);
        recyclerAdapter.setItemCheckListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.DecorationCallback() {
            @Override
            public boolean hasPadding(int position) {
                // Looks up the padding flag of the row at this position in settingItems.
                return settingItems.get(position).isEnablePadding();
            }

            @Override
            public boolean hasDivider(int position) {
                return true;
            }
        }));
        mRecyclerView.setAdapter(recyclerAdapter);
    }

    @Override
    public void onItemClick(View view, SettingItemInfo itemInfo, int position) {
        // 判断主配置是否隐藏客服
        if (odmConfigInfo.getJaGeneral().getUserSettings().isHideOnlineKf()) {
            return;
        }
        // The help row is recognised only by its title text, so it has to match the string used
        // when the row was built.
        if (itemInfo.getTitle().equals(getSourceString(StringResourceIds.l1))) {
            Router.build("com.bradelor.moduleperson.activity.help.UsingHelpActivity02").go(DeviceInfoActivity.this);
        }
    }
}
