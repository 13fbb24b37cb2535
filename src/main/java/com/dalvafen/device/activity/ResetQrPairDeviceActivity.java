package com.dalvafen.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;

/**
 * Reset guide of a device paired by QR code: reset it until it waits for the code, then go on to
 * choosing the Wi-Fi for the QR pairing (SelectWifiForQrPairActivity) with the same setup info.
 */
public class ResetQrPairDeviceActivity extends BaseActivity {
    private DeviceSetupInfo setupInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_reset_qr_device);
        bindBackButton();
        setTitleText(getString(R.string.device_reset_title));
        ((TextView) findViewById(R.id.reset_content_tv)).setText(R.string.device_reset_qr_content);
        TextView resetNextTv = findViewById(R.id.reset_next_tv);
        resetNextTv.setText(R.string.device_next);
        resetNextTv.setOnClickListener(v -> goNext());
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("bundle_device_setup_info");
    }

    private void goNext() {
        Intent intent = new Intent(this, SelectWifiForQrPairActivity.class);
        intent.putExtra("bundle_device_setup_info", setupInfo);
        startActivity(intent);
        finish();
    }
}
