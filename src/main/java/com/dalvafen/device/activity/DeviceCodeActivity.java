package com.dalvafen.device.activity;

import android.os.Bundle;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;

/**
 * Shows the code of one channel of a device (its id uid_key and the channel, from the device list)
 * for adding that channel on another phone; closing it reports RESULT_OK to the list.
 */
public class DeviceCodeActivity extends BaseActivity {
    private String uid;
    private int channel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_device_code);
        bindBackButton();
        setTitleText(getString(R.string.device_code_title));
        ((TextView) findViewById(R.id.code_tip_tv)).setText(R.string.device_code_tip);
        TextView codeDoneTv = findViewById(R.id.code_done_tv);
        codeDoneTv.setText(R.string.device_done);
        codeDoneTv.setOnClickListener(v -> done());
        uid = getIntent().getStringExtra("uid_key");
        channel = getIntent().getIntExtra("channel", 0);
        ((TextView) findViewById(R.id.code_value_tv)).setText(uid == null ? "" : uid + "-" + (channel + 1));
    }

    private void done() {
        setResult(RESULT_OK);
        finish();
    }
}
