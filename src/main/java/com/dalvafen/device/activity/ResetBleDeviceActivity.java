package com.dalvafen.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.activity.discover.AddBluetoothDeviceV2Activity;

/**
 * Reset guide of a Bluetooth-paired device: reset it until it waits for pairing, then go on to the
 * Bluetooth search (AddBluetoothDeviceV2Activity).
 */
public class ResetBleDeviceActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_reset_ble_device);
        bindBackButton();
        setTitleText(getString(R.string.device_reset_title));
        ((TextView) findViewById(R.id.reset_content_tv)).setText(R.string.device_reset_ble_content);
        TextView resetNextTv = findViewById(R.id.reset_next_tv);
        resetNextTv.setText(R.string.device_next);
        resetNextTv.setOnClickListener(v -> startActivity(new Intent(this, AddBluetoothDeviceV2Activity.class)));
    }
}
