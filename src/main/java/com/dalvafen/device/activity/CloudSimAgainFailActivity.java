package com.dalvafen.device.activity;

import android.os.Bundle;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;

/**
 * Shown when a cloud-SIM (virtual card) device failed to come online again: tells the user to check
 * the device and go back to try once more.
 */
public class CloudSimAgainFailActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_cloud_sim_again_fail);
        bindBackButton();
        setTitleText(getString(R.string.device_cloud_sim_fail_title));
        ((TextView) findViewById(R.id.fail_content_tv)).setText(R.string.device_cloud_sim_fail_content);
        TextView failRetryTv = findViewById(R.id.fail_retry_tv);
        failRetryTv.setText(R.string.device_try_again);
        failRetryTv.setOnClickListener(v -> finish());
    }
}
