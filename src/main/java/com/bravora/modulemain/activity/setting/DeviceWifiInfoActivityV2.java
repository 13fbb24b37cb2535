package com.bravora.modulemain.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.modulemain.R;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulesrc.StringResourceIds;

/**
 * The network a camera joins over Wi-Fi: the one it is on and its link state, and a new network
 * (name and password) sent to the camera, which then reports its state again. Opened with the
 * device under "uid_key".
 */
public class DeviceWifiInfoActivityV2 extends BaseSettingActivity {

    private TextView currentTv;
    private EditText ssidEt;
    private EditText passwordEt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi_info_v2);
        initTitleBar();
        setTitleText(getStringRes(StringResourceIds.wifiInfoTitle));
        if (mDeviceOptions == null) {
            finish();
            return;
        }
        currentTv = findViewById(R.id.device_wifi_current_tv);
        ssidEt = findViewById(R.id.device_wifi_ssid_et);
        passwordEt = findViewById(R.id.device_wifi_password_et);
        showCurrent();
        findViewById(R.id.device_wifi_save_tv).setOnClickListener(v -> save());
    }

    private void showCurrent() {
        String ssid = mDeviceOptions.getWifiSsid();
        String state = mDeviceOptions.getWifiState();
        currentTv.setText(TextUtils.isEmpty(ssid) ? "" : state == null ? ssid : ssid + " (" + state + ")");
    }

    /**
     * Sends the network typed in through the Wi-Fi config page, which waits for the camera to join
     * it; an empty name sends nothing.
     */
    private void save() {
        String ssid = ssidEt.getText().toString().trim();
        if (TextUtils.isEmpty(ssid)) {
            showToast(getString(R.string.device_wifi_no_name));
            return;
        }
        startActivityForResult(new Intent(this, DeviceGatayConfigWiFiActivity.class)
                .putExtra("uid_key", getIntent().getStringExtra("uid_key"))
                .putExtra("wifi_ssid", EncryptionUtil.encrypt(ssid))
                .putExtra("wifi_pwd", EncryptionUtil.encrypt(passwordEt.getText().toString())), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showCurrent();
    }
}
