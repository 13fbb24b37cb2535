package com.bravora.modulemain.activity.setting;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.app.jagles.pojo.DeviceInfo;
import com.bravora.modulesrc.StringResourceIds;

/**
 * The record schedule that the older settings menus open ("录像计划"): the channel's timed record
 * schedule, one hour mask a weekday, edited on the timer schedule's grid and sent as the screen is
 * left. Opened with "uid_key" (and "channel"), or with the device under "device_info".
 */
public class RecordScheduleActivity extends TimerScheduleActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (!getIntent().hasExtra(KEY_UID) && getIntent().getSerializableExtra("device_info") instanceof DeviceInfo) {
            getIntent().putExtra(KEY_UID, ((DeviceInfo) getIntent().getSerializableExtra("device_info")).getDeviceConnectKey());
        }
        super.onCreate(savedInstanceState);
        // the older menus refresh their rows on RESULT_OK
        setResult(RESULT_OK);
    }

    @Override
    protected int getScheduleTitle() {
        return StringResourceIds.record_schedule;
    }
}
