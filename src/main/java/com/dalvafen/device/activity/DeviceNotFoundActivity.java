package com.dalvafen.device.activity;

import android.os.Bundle;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;

/**
 * Tips when the LAN search found no device. "Search again" answers RESULT_OK to the search screen
 * (request 17), which then restarts its search.
 */
public class DeviceNotFoundActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_device_not_found);
        bindBackButton();
        setTitleText(getString(R.string.device_not_found_title));
        ((TextView) findViewById(R.id.not_found_content_tv)).setText(R.string.device_not_found_content);
        TextView notFoundRetryTv = findViewById(R.id.not_found_retry_tv);
        notFoundRetryTv.setText(R.string.device_search_again);
        notFoundRetryTv.setOnClickListener(v -> searchAgain());
    }

    private void searchAgain() {
        setResult(RESULT_OK);
        finish();
    }
}
