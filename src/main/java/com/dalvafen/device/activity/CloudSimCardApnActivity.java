/*
 * Static guide page explaining how to set the APN of a 4G device's SIM card. It only fills in
 * fixed texts, and its single button closes it.
 */
package com.dalvafen.device.activity;

import android.os.Bundle;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;

/**
 * How to set the APN of the SIM card of a 4G device.
 */
public class CloudSimCardApnActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_cloud_sim_apn);
        bindBackButton();
        setTitleText(getString(R.string.device_apn_title));
        ((TextView) findViewById(R.id.apn_content_tv)).setText(R.string.device_apn_content);
        TextView apnDoneTv = findViewById(R.id.apn_done_tv);
        apnDoneTv.setText(R.string.device_got_it);
        // finish() just pops this page without setting a result, so the user lands back on
        // whatever screen opened the guide.
        apnDoneTv.setOnClickListener(v -> finish());
    }
}
