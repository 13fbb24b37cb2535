/*
 * Collects the Wi-Fi name and password the device should join. onCreate reads the setup info and
 * the phone's scan list from the intent and builds a list of distinct, non-empty network names.
 * Tapping a name copies it into the name field and moves focus to the password. goNext writes the
 * chosen name and password into the setup info's user Wi-Fi and starts the connect screen. It
 * picks the wired or the wireless connect screen from the setup type.
 */
package com.dalvafen.device.activity;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.activity.connect.ConnectDeviceV2Activity;
import com.dalvafen.device.activity.connect.ConnectWiredDeviceV2Activity;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.WifiListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose the Wi-Fi the device should join: the phone's 2.4 GHz networks (INTENT_WIFI_LIST) are
 * listed, a tap fills in the name, the user types the password, and the setup info
 * (INTENT_SETUP_INFO) goes on with that network to the connect screen (the wired one for a wired
 * setup), as ConnectWifiActivityV2 does.
 */
public class SelectWifiActivity extends BaseActivity {
    /**
     * May be null when the intent carried no setup info; goNext creates an empty one in that case.
     */
    protected DeviceSetupInfo mSetupInfo;
    protected WifiListInfo mWifiListInfo;
    private EditText ssidEdt;
    private EditText passwordEdt;
    /**
     * Holds distinct, non-empty names in scan order. The adapter and the tap handler both index
     * into this same list, so their positions match.
     */
    private final List<String> ssids = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_select_wifi);
        bindBackButton();
        setTitleText(getString(R.string.device_select_wifi_title));
        mSetupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        mWifiListInfo = getIntent().getParcelableExtra("INTENT_WIFI_LIST");
        ssidEdt = findViewById(R.id.select_wifi_ssid_edt);
        passwordEdt = findViewById(R.id.select_wifi_password_edt);
        if (mWifiListInfo != null && mWifiListInfo.getUserWifiList() != null) {
            for (ScanResult result : mWifiListInfo.getUserWifiList()) {
                // Several access points can share one name. For example, two results named "Home"
                // and one named "Office" give the list Home, Office.
                if (!TextUtils.isEmpty(result.SSID) && !ssids.contains(result.SSID)) {
                    ssids.add(result.SSID);
                }
            }
        }
        ListView listView = findViewById(R.id.select_wifi_lv);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ssids));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ssidEdt.setText(ssids.get(position));
            passwordEdt.requestFocus();
        });
        TextView nextTv = findViewById(R.id.select_wifi_next_tv);
        nextTv.setText(R.string.device_next);
        nextTv.setOnClickListener(v -> goNext());
    }

    private void goNext() {
        String ssid = ssidEdt.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            ssidEdt.setError(getString(R.string.device_select_wifi_title));
            return;
        }
        if (mSetupInfo == null) {
            mSetupInfo = new DeviceSetupInfo();
        }
        // The name is taken from the field as typed, so a name that is not in the list can be
        // entered by hand. The password may be empty.
        mSetupInfo.getUserWifi().setSSID(ssid);
        mSetupInfo.getUserWifi().setPassword(passwordEdt.getText().toString());
        Class<?> target = mSetupInfo.getType() == DeviceSetupType.WIRED
                ? ConnectWiredDeviceV2Activity.class : ConnectDeviceV2Activity.class;
        Intent intent = new Intent(this, target);
        intent.putExtra("INTENT_SETUP_INFO", mSetupInfo);
        // This screen is not finished, so going back from the connect screen returns here.
        startActivity(intent);
    }
}
