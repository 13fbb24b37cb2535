/*
 * Lists the account's cloud-storage orders. It asks each device in the device list to load its
 * cloud services, and on a successful reply it adds one text row per service with the device
 * nickname, plan name and end day. The rows are built in code inside a scrolling vertical layout,
 * with no layout file.
 */
package com.bradelor.moduleperson.activity.order;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The account's orders: the cloud-storage services bought for its devices, one row each with the
 * device, the plan and the day it ends, as the cloud lists them.
 */
public class MyOrderActivity extends AppCompatActivity {

    private LinearLayout rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(rows);
        setContentView(scroll);
        // Starts one request per device. Rows are appended as replies arrive, so the order on
        // screen follows the order of the replies, not the device list.
        for (DeviceWrapper wrapper : DeviceListManager.getInstance().getDeviceList()) {
            wrapper.getCloud().loadServiceList(new ResultCallback<Integer, CloudServiceInfoList>() {
                @Override
                public void onResultBack(Integer code, CloudServiceInfoList list, IOException e) {
                    // Only a result code of 1 adds rows. Other codes, a null code or an exception
                    // leave that device out.
                    if (code != null && code == 1) {
                        // Rows are views, so they are added on the main thread whatever thread the
                        // callback runs on.
                        runOnUiThread(() -> show(wrapper));
                    }
                }
            });
        }
    }

    private void show(DeviceWrapper wrapper) {
        // A reply can arrive after the screen has started closing, and then nothing is added.
        if (isFinishing()) {
            return;
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // 12 dp converted to pixels; at a density of 2.0 that is 24 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (CloudServiceInfo service : wrapper.getCloud().getServices()) {
            TextView row = new TextView(this);
            row.setPadding(pad, pad, pad, pad);
            row.setText(wrapper.getInfo().getNickname() + "  " + service.getCloud_name() + "  "
                    + day.format(new Date(service.getCloud_endtime() * 1000L)));
            rows.addView(row);
        }
    }
}
