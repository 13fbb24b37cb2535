package com.dalvafen.device.activity;

import android.os.Bundle;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;

/**
 * Help page of a failed add: what to check before trying again; for a cloud-SIM (virtual card)
 * device it also names the SIM checks. Reads the setup info (INTENT_SETUP_INFO) to show the device id.
 */
public class AddDeviceHelpActivity extends BaseActivity {
    private DeviceSetupInfo setupInfo;
    private boolean virtualCard;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_add_device_help);
        bindBackButton();
        setTitleText(getString(R.string.device_add_help_title));
        ((TextView) findViewById(R.id.help_content_tv)).setText(R.string.device_add_help_content);
        TextView helpKnowTv = findViewById(R.id.help_know_tv);
        helpKnowTv.setText(R.string.device_got_it);
        helpKnowTv.setOnClickListener(v -> finish());
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        virtualCard = getIntent().getBooleanExtra("bundle_virtual_card", false);
        TextView deviceTv = findViewById(R.id.help_device_tv);
        if (setupInfo != null && setupInfo.getEseeId() != null) {
            deviceTv.setText(getString(R.string.device_id_format, setupInfo.getEseeId()));
        }
        if (virtualCard) {
            ((TextView) findViewById(R.id.help_sim_tv)).setText(R.string.device_add_help_sim);
        }
    }
}
