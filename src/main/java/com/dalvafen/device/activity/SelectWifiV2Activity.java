/*
 * Builds one pickable list from up to three sources and hands the chosen entry back to the caller.
 * Phone scan results and device entries all pass through add, which keeps two parallel lists: the
 * original objects and their display names. add skips empty or already seen names. The list view
 * shows the names, so a tap at a position returns the object at the same position in items.
 * reloadScan appends the phone's current scan to the same lists.
 */
package com.dalvafen.device.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.pojo.APHotShotInfo;
import com.dalvafen.device.pojo.WifiListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Full list of Wi-Fi networks to pick from: the phone's scan (INTENT_WIFI_LIST) and the list the
 * device reported (INTENT_WIFI_LIST_2: names, or the device's AP entries). With scan_enable the
 * phone's current scan can be reloaded. The pick goes back as "select_wifi_result": the
 * ScanResult or APHotShotInfo itself, or the name.
 */
public class SelectWifiV2Activity extends BaseActivity {
    /**
     * Kept in step with names, because add appends to both lists or to neither; this is what lets
     * a list position map back to its object.
     */
    private final List<Object> items = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_select_wifi_v2);
        bindBackButton();
        setTitleText(getString(R.string.device_select_wifi_title));
        WifiListInfo wifiListInfo = getIntent().getParcelableExtra("INTENT_WIFI_LIST");
        if (wifiListInfo != null && wifiListInfo.getUserWifiList() != null) {
            for (ScanResult result : wifiListInfo.getUserWifiList()) {
                add(result, result.SSID);
            }
        }
        // Read as a plain extra so it can hold a mix of strings, APHotShotInfo and ScanResult
        // objects. Any other element type is skipped.
        Object list2 = getIntent().getExtras() == null ? null : getIntent().getExtras().get("INTENT_WIFI_LIST_2");
        if (list2 instanceof List) {
            for (Object item : (List<?>) list2) {
                if (item instanceof String) {
                    add(item, (String) item);
                } else if (item instanceof APHotShotInfo) {
                    add(item, ((APHotShotInfo) item).getSsid());
                } else if (item instanceof ScanResult) {
                    add(item, ((ScanResult) item).SSID);
                }
            }
        }
        ListView listView = findViewById(R.id.select_wifi_lv);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> select(items.get(position)));
        TextView scanTv = findViewById(R.id.select_wifi_scan_tv);
        scanTv.setText(R.string.device_select_wifi_scan);
        // Reloading stays disabled unless the caller passes scan_enable as true.
        scanTv.setEnabled(getIntent().getBooleanExtra("scan_enable", false));
        scanTv.setOnClickListener(v -> reloadScan());
    }

    private void add(Object item, String name) {
        // The first entry with a given name wins. For example, a phone scan result "Home" hides a
        // later device entry named "Home", so the caller gets the ScanResult back.
        if (!TextUtils.isEmpty(name) && !names.contains(name)) {
            items.add(item);
            names.add(name);
        }
    }

    private void reloadScan() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return;
        }
        for (ScanResult result : wifiManager.getScanResults()) {
            add(result, result.SSID);
        }
        // Only new names are added, so a reload keeps the earlier entries at their positions.
        adapter.notifyDataSetChanged();
    }

    private void select(Object item) {
        Intent data = new Intent();
        // A ScanResult is Parcelable, so it goes back as a Parcelable extra. A name from the
        // device list goes back as a string extra.
        if (item instanceof Parcelable) {
            data.putExtra("select_wifi_result", (Parcelable) item);
        } else {
            data.putExtra("select_wifi_result", (String) item);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
