package com.dalvafen.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.app.jagles.view.JAGLSurfaceView;
import com.bravora.commonutils.weight.JAProcessView;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.activity.server.AddQrPairDeviceSuccessActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;

/**
 * The device found on its hotspot or the LAN, before it is added: names the network it is on and
 * lets the user add it locally (only on this phone) or to the account; both go on to
 * AddQrPairDeviceSuccessActivity with the setup info (bundle_device_setup_info), in local mode or
 * not.
 */
public class PreViewDeviceVideoActivity extends BaseActivity {
    TextView mDeviceWifiTv;
    JAGLSurfaceView mVideoGvd;
    LinearLayout mDescriptionLl;
    TextView mAddTypeLocalTv;
    TextView mAddTypeRemoteTv;
    TextView mConnectTipTv;
    View mDefaultBg;
    JAProcessView mProcessPv;

    private DeviceSetupInfo setupInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_preview_device);
        ButterKnife.bind(this);
        bindBackButton();
        setTitleText(getString(R.string.device_preview_title));
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("bundle_device_setup_info");
        String ssid = setupInfo == null ? null : setupInfo.getDeviceAP().getSSID();
        if (ssid == null && setupInfo != null) {
            ssid = setupInfo.getUserWifi().getSSID();
        }
        mDeviceWifiTv.setText(ssid == null ? "" : ssid);
        mConnectTipTv.setText(R.string.device_preview_tip);
        mAddTypeLocalTv.setText(R.string.device_add_local);
        mAddTypeRemoteTv.setText(R.string.device_add_remote);
        mProcessPv.setVisibility(View.GONE);
    }

    /** Wired to both add buttons by PreViewDeviceVideoActivity_ViewBinding. */
    void onAddTypeClicked(View view) {
        Intent intent = new Intent(this, AddQrPairDeviceSuccessActivity.class);
        intent.putExtra("bundle_device_setup_info", setupInfo);
        intent.putExtra("bundle_local_mode", view.getId() == R.id.H);
        startActivity(intent);
        finish();
    }
}
