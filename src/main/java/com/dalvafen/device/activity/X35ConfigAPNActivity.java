/*
 * Collects APN settings and passes them on as one string. onCreate reads the setup info and finds
 * the three input fields. The Next button runs goNext, which checks the name and then forwards
 * both the unchanged setup info and the built string to the pairing code screen.
 */
package com.dalvafen.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;

/**
 * Enter the APN of the SIM card of a 4G device; the APN goes on as "apn_info" to the pairing code
 * screen (X35QrPairCodeActivity), which shows it to the device.
 */
public class X35ConfigAPNActivity extends BaseActivity {
    private DeviceSetupInfo setupInfo;
    private EditText apnEdt;
    private EditText userEdt;
    private EditText passwordEdt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_x35_config_apn);
        bindBackButton();
        setTitleText(getString(R.string.device_apn_title));
        ((TextView) findViewById(R.id.apn_tip_tv)).setText(R.string.device_apn_tip);
        TextView apnNextTv = findViewById(R.id.apn_next_tv);
        apnNextTv.setText(R.string.device_next);
        apnNextTv.setOnClickListener(v -> goNext());
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        apnEdt = findViewById(R.id.apn_name_edt);
        userEdt = findViewById(R.id.apn_user_edt);
        passwordEdt = findViewById(R.id.apn_password_edt);
    }

    /** "name,user,password"; an empty name is not taken. */
    private void goNext() {
        // The name and user are trimmed, but the password is used as typed. For example, name
        // "cmnet ", an empty user and password "a b" give "cmnet,,a b".
        String apn = apnEdt.getText().toString().trim();
        if (TextUtils.isEmpty(apn)) {
            apnEdt.setError(getString(R.string.device_apn_tip));
            return;
        }
        String apnInfo = apn + "," + userEdt.getText().toString().trim() + ","
                + passwordEdt.getText().toString();
        Intent intent = new Intent(this, X35QrPairCodeActivity.class);
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        intent.putExtra("apn_info", apnInfo);
        // This screen stays open, so going back from the code screen lets the user correct the
        // APN.
        startActivity(intent);
    }
}
