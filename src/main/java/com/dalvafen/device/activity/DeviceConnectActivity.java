/*
 * Shows a fixed guide page for the wired setup. onCreate fills the title, body text and button
 * label from string resources, and the button opens the LAN search screen. The page keeps no state
 * of its own.
 */
package com.dalvafen.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.activity.discover.AddLanDeviceActivityV2;

/**
 * Wired mode guide: plug the device into the router with a network cable, then search the LAN for
 * it (AddLanDeviceActivityV2).
 */
public class DeviceConnectActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_device_connect);
        bindBackButton();
        setTitleText(getString(R.string.device_wired_title));
        ((TextView) findViewById(R.id.wired_content_tv)).setText(R.string.device_wired_content);
        TextView wiredNextTv = findViewById(R.id.wired_next_tv);
        wiredNextTv.setText(R.string.device_next);
        // This guide is not finished here, so backing out of the LAN search returns to this page.
        wiredNextTv.setOnClickListener(v -> startActivity(new Intent(this, AddLanDeviceActivityV2.class)));
    }
}
