package com.dalvafen.device.activity.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;

import java.util.ArrayList;

/**
 * Adding a device failed: shows why (bundle_extra_data: the title, then the descriptions) and
 * offers to try again, which answers RESULT_OK to the screen that opened it, or to go back to the
 * home screen.
 */
public class AddDeviceFailedV2Activity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_add_failed_v2);
        bindBackButton();
        ArrayList<String> texts = getIntent().getStringArrayListExtra("bundle_extra_data");
        TextView titleTv = findViewById(R.id.add_failed_title_tv);
        TextView descTv = findViewById(R.id.add_failed_desc_tv);
        if (texts != null && !texts.isEmpty()) {
            titleTv.setText(texts.get(0));
            descTv.setText(TextUtils.join("\n", texts.subList(1, texts.size())));
        } else {
            titleTv.setText(R.string.device_add_failed);
        }
        findViewById(R.id.add_failed_retry_tv).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        findViewById(R.id.add_failed_home_tv).setOnClickListener(v -> backToFirstActivity(true));
    }
}
