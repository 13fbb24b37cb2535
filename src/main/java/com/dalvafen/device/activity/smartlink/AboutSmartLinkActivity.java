package com.dalvafen.device.activity.smartlink;

import android.os.Bundle;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;

/**
 * About adding a device with SmartLink (the phone sends the Wi-Fi to the device): what it needs
 * and how to start it from the add screen.
 */
public class AboutSmartLinkActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_about_smartlink);
        bindBackButton();
        setTitleText(getString(R.string.device_smartlink_title));
        ((TextView) findViewById(R.id.smartlink_content_tv)).setText(R.string.device_smartlink_content);
        TextView smartlinkOkTv = findViewById(R.id.smartlink_ok_tv);
        smartlinkOkTv.setText(R.string.device_got_it);
        smartlinkOkTv.setOnClickListener(v -> finish());
    }
}
