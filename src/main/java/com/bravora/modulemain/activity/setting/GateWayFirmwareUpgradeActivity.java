/*
 * Shows a gateway's firmware version as a single row and asks the cloud, on open and on each
 * pull-to-refresh, whether a newer release exists. checkFirmware builds one DeviceFWInfo from the
 * device options and sends it through upgradeFirmwareBatch. It reads the reply as a list of check
 * results, then on the UI thread marks the row and sets the upgrade button from the first result.
 * Tapping upgrade disables the button, commits startUpgrade on the settings editor and sets
 * RESULT_OK.
 */
package com.bravora.modulemain.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceCheckFWInfo;
import com.dalvafen.http.pojo.device.DeviceFWInfo;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.cloud.ApiManager;

/**
 * A gateway's firmware: the version it runs, whether the cloud has newer firmware for it, and the
 * upgrade. Opened with the device under "uid_key"; pulling the list down asks the cloud again.
 */
public class GateWayFirmwareUpgradeActivity extends BaseSettingActivity {

    @BindView(R.id.Ht)
    JARecyclerView mRecyclerView;
    @BindView(R.id.ew)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.mo)
    TextView mUpGradeTv;

    private SettingItemRecyclerAdapter adapter;
    private SettingItemInfo versionItem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_firmware_upgrade);
        // Binding must follow setContentView so the annotated ids exist in the inflated layout.
        ButterKnife.bind(this);
        setTitleText(getStringRes(StringResourceIds.H2));
        if (mDeviceOptions == null) {
            finish();
            return;
        }
        adapter = new SettingItemRecyclerAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        String version = mDeviceOptions.getFirmwareVersion(-1);
        // A null version becomes an empty string in the row.
        versionItem = SettingItemRecyclerAdapter.createItem(2, mDevice.getNickname(), version == null ? "" : version);
        versionItem.setNextIcon(false);
        List<SettingItemInfo> rows = new ArrayList<>();
        rows.add(versionItem);
        adapter.setData(rows);
        // The button starts disabled; only a check that finds newer firmware enables it.
        mUpGradeTv.setEnabled(false);
        mRefreshLayout.setOnRefreshListener(this::checkFirmware);
        checkFirmware();
    }

    /**
     * Asks the cloud whether newer firmware exists for the gateway; the upgrade button is enabled
     * only then.
     */
    private void checkFirmware() {
        String version = mDeviceOptions.getFirmwareVersion(-1);
        // With no known version nothing is sent. The refresh spinner is stopped so a pull does not
        // keep spinning, and the button keeps its current state.
        if (TextUtils.isEmpty(version)) {
            mRefreshLayout.setRefreshing(false);
            return;
        }
        DeviceFWInfo info = new DeviceFWInfo();
        info.setFirmwareMagic(mDeviceOptions.getFirmwareMagic(-1));
        info.setDeviceSn(mDeviceOptions.getDeviceId());
        info.setSwVersion(version);
        info.setOdmNum(mDeviceOptions.getOdmNum(-1));
        info.setRelease(1);
        ApiManager.peekInstance().getFileApi().upgradeFirmwareBatch(new DeviceFWInfo[]{info}, BaseInfo.class,
                new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer code, BaseInfo reply, IOException e) {
                        boolean newer = false;
                        // Only reply code 1 with a body is parsed; the body's toString() is read
                        // as JSON holding a list of DeviceCheckFWInfo.
                        if (code == 1 && reply != null) {
                            List<DeviceCheckFWInfo> answers = GsonUtils.getGson().fromJson(reply.toString(),
                                    new TypeToken<List<DeviceCheckFWInfo>>() {
                                    }.getType());
                            // Only the first answer counts, because one device was sent. For
                            // example, [{newFirmware:1}] enables the button, while a null or empty
                            // list or a value of 0 leaves it disabled.
                            newer = answers != null && !answers.isEmpty() && answers.get(0).getNewFirmware() == 1;
                        }
                        // Copied into a final local so the UI lambda can read it.
                        final boolean available = newer;
                        runOnUiThread(() -> {
                            // The reply can arrive after the screen has closed; then the views are
                            // left alone.
                            if (isFinishing()) {
                                return;
                            }
                            mRefreshLayout.setRefreshing(false);
                            // The red icon and the button's enabled state both follow available,
                            // and notifyDataSetChanged redraws the version row.
                            versionItem.setRedIcon(available);
                            adapter.notifyDataSetChanged();
                            mUpGradeTv.setEnabled(available);
                            mUpGradeTv.setText(available ? R.string.firmware_upgrade : R.string.firmware_latest);
                        });
                    }
                });
    }

    @OnClick(R.id.mo)
    void onClickUpgrade(View view) {
        // Disabled first so a second tap cannot start another upgrade. Only a later check that
        // finds newer firmware enables it again.
        mUpGradeTv.setEnabled(false);
        mDeviceOptions.getSettingsEditor().startUpgrade().commit();
        showToast(getStringRes(StringResourceIds.upgradeStartedTip));
        // The screen stays open; the caller receives RESULT_OK only when the screen finishes.
        setResult(RESULT_OK);
    }

    /**
     * R.id.w3 is bound as the back control and simply closes the screen.
     */
    @OnClick(R.id.w3)
    void onClickBack(View view) {
        finish();
    }
}
