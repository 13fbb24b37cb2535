package com.dalvafen.device.mvp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.activity.guide.X35GuidePIRInfraredEffectiveActivity;

/**
 * Guide step after placing the camera: check that it sees what it should from its place, then go
 * on to the motion-sensor page (X35GuidePIRInfraredEffectiveActivity), which shows the live
 * picture; the guide's extras go along.
 */
public class X35BaseStationPreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_base_station_preview);
        bindBackButton();
        setTitleText(getString(R.string.device_base_station_preview_title));
        ((TextView) findViewById(R.id.preview_tip_tv)).setText(R.string.device_base_station_preview_tip);
        TextView nextTv = findViewById(R.id.preview_next_tv);
        nextTv.setText(R.string.device_next);
        nextTv.setOnClickListener(v -> {
            Intent intent = new Intent(this, X35GuidePIRInfraredEffectiveActivity.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
        });
    }
}
