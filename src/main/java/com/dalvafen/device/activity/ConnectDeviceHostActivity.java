/*
 * Guide page asking the user to join the phone to the camera's own hotspot. Its only action opens
 * the hotspot search screen.
 */
package com.dalvafen.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.activity.discover.AddCommonDeviceActivity;

/**
 * Guide page: join the phone to the device's own Wi-Fi hotspot (IPC...), then go on to the hotspot
 * search (AddCommonDeviceActivity).
 */
public class ConnectDeviceHostActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_connect_device_host);
        bindBackButton();
        setTitleText(getString(R.string.device_connect_host_title));
        ((TextView) findViewById(R.id.host_content_tv)).setText(R.string.device_connect_host_content);
        TextView hostNextTv = findViewById(R.id.host_next_tv);
        hostNextTv.setText(R.string.device_next);
        // The search screen is started on top without finishing this page, so going back from the
        // search returns to these instructions.
        hostNextTv.setOnClickListener(v -> startActivity(new Intent(this, AddCommonDeviceActivity.class)));
    }
}
