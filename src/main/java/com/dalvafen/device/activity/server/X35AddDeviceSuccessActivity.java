package com.dalvafen.device.activity.server;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;

/**
 * The last page of adding a device: says the device (INTENT_SETUP_INFO) is on the account now;
 * "done" goes back to the device list.
 */
public class X35AddDeviceSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_x35_add_success);
        DeviceSetupInfo setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        if (setupInfo != null && setupInfo.getEseeId() != null) {
            ((TextView) findViewById(R.id.add_success_device_tv)).setText(getString(R.string.device_id_format, setupInfo.getEseeId()));
        }
        findViewById(R.id.add_success_done_tv).setOnClickListener(v -> backToFirstActivity(true));
    }

    @Override
    public void onBackPressed() {
        backToFirstActivity(true);
    }
}
