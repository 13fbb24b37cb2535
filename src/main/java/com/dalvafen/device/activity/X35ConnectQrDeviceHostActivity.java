/*
 * Shows a fixed prompt page and passes the setup info it received on to the add screen. The info
 * arrives under INTENT_SETUP_INFO but is forwarded under bundle_device_setup_info, with local mode
 * set to true.
 */
package com.dalvafen.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.activity.server.AddQrPairDeviceSuccessActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;

/**
 * After the pairing code of a temporary (local) setup was shown: once the device has read it, go on
 * to add the device locally (AddQrPairDeviceSuccessActivity in local mode).
 */
public class X35ConnectQrDeviceHostActivity extends BaseActivity {
    private DeviceSetupInfo setupInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_x35_connect_qr_host);
        bindBackButton();
        setTitleText(getString(R.string.device_connect_host_title));
        ((TextView) findViewById(R.id.host_content_tv)).setText(R.string.device_qr_host_content);
        TextView hostNextTv = findViewById(R.id.host_next_tv);
        hostNextTv.setText(R.string.device_next);
        hostNextTv.setOnClickListener(v -> goNext());
        // It is fine to read this after the button is wired, because a click can only be handled
        // after onCreate has returned.
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
    }

    private void goNext() {
        Intent intent = new Intent(this, AddQrPairDeviceSuccessActivity.class);
        intent.putExtra("bundle_device_setup_info", setupInfo);
        intent.putExtra("bundle_local_mode", true);
        startActivity(intent);
        // Because this page finishes, backing out of the add screen skips this prompt.
        finish();
    }
}
