package com.dalvafen.device.activity.common;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.X35DevPowerOnActivity;
import com.dalvafen.device.activity.base.DeviceTaskActivity;
import com.dalvafen.device.activity.discover.AddLanDeviceActivityV2;
import com.dalvafen.device.activity.server.AddIDDeviceActivity;
import com.dalvafen.device.adapter.DeviceTypeRecycleAdapter;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceType;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTypeInfo;

/**
 * "Choose how to add a device": a grid of the add methods (scan the code, wireless setup, by ID,
 * on the LAN); a tap opens the method's screen, and subclasses handle the methods that need more.
 * The "online" link opens the support centre. The setup steps a subclass runs report through
 * {@link #handleTaskProgress}, {@link #onTaskResult} and {@link #onTaskFailed}.
 */
public class AddDeviceTypeActivity extends DeviceTaskActivity
        implements DeviceTypeRecycleAdapter.OnTypeItemClickListener {
    TextView mCommonTitleTv;
    RecyclerView mRecyclerView;
    TextView mAddDeviceTipContentTv;
    RecyclerView mAddDeviceBottomRv;
    LinearLayout mRootLl;
    TextView onlineTv;

    protected DeviceTypeRecycleAdapter typeAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_add_device_type;
    }

    @Override
    protected void init() {
        super.init();
        mCommonTitleTv.setText(R.string.device_add_type_title);
        mAddDeviceTipContentTv.setText(R.string.device_add_type_tip);
        onlineTv.setText(R.string.device_add_type_online);
        typeAdapter = new DeviceTypeRecycleAdapter(this, 2);
        typeAdapter.setTypeItemClickListener(this);
        typeAdapter.addData(new DeviceTypeInfo(DeviceType.SCAN_DEVICE, R.drawable.device_type_scan,
                R.string.device_type_scan, null));
        typeAdapter.addData(new DeviceTypeInfo(DeviceType.WIRELESS_V2, R.drawable.device_type_wireless,
                R.string.device_type_wireless, null));
        typeAdapter.addData(new DeviceTypeInfo(DeviceType.ID, R.drawable.device_type_id,
                R.string.device_type_id, AddIDDeviceActivity.class));
        typeAdapter.addData(new DeviceTypeInfo(DeviceType.LAN, R.drawable.device_type_lan,
                R.string.device_type_lan, AddLanDeviceActivityV2.class));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.setAdapter(typeAdapter);
        mAddDeviceBottomRv.setVisibility(View.GONE);
    }

    @Override
    public void onTypeClicked(View view, int index, DeviceTypeInfo info) {
        onTypeItemClick(view, index, info);
    }

    /**
     * Opens the screen of the chosen method: scanning the code and wireless setup start at the
     * power-on page for a new device (a scanned one pairs by QR code, its serial "JAB"), as
     * {@link AddDeviceTypeActivityV2} opens them; subclasses handle the methods that need more.
     */
    public void onTypeItemClick(View view, int index, DeviceTypeInfo data) {
        if (data.getTargetClass() != null) {
            startActivity(new Intent(this, data.getTargetClass()));
        } else if (data.getType() == DeviceType.SCAN_DEVICE || data.getType() == DeviceType.WIRELESS_V2) {
            DeviceSetupInfo info = new DeviceSetupInfo();
            info.setEseeId("");
            info.setChannelCount(1);
            info.setDevicePassword("");
            info.setSerialId(data.getType() == DeviceType.SCAN_DEVICE ? "JAB" : null);
            startActivity(new Intent(this, X35DevPowerOnActivity.class).putExtra("INTENT_SETUP_INFO", info));
        }
    }

    /** Wired to the "online" link by AddDeviceTypeActivity_ViewBinding. */
    void onOnlineClick(View view) {
        Router.build("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity").go(this);
    }

    /** A step's progress; true when the screen handled it. */
    public boolean handleTaskProgress(DeviceSetupTag tag, Object param, long progress) {
        return false;
    }

    /** A step finished. */
    public void onTaskResult(DeviceSetupTag tag, Object param, boolean result) {
    }

    /** A step failed. */
    public void onTaskFailed(DeviceSetupTag tag, Object param) {
    }

    @Override
    public boolean onSetupStep(DeviceSetupTag taskTag, Object data, long costTime) {
        return handleTaskProgress(taskTag, data, costTime);
    }

    @Override
    public void onSetupFinished(DeviceSetupTag taskTag, Object data, boolean finish) {
        onTaskResult(taskTag, data, finish);
    }

    @Override
    public void onSetupError(DeviceSetupTag taskTag, Object data) {
        onTaskFailed(taskTag, data);
    }
}
