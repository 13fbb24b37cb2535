package com.bravora.modulemain.activity.setting;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.app.jagles.pojo.DeviceInfo;
import com.bravora.modulesrc.StringResourceIds;

import java.util.List;

/**
 * The alarm (PIR) schedule of a channel: the hours of each weekday in which the channel's motion
 * sensor raises alarms, kept by the camera as the channel's schedule masks and switched on when
 * saved. Opened with "uid_key" and "channel", or, from a gateway channel's older page, with the
 * device under "device_info" and the channel under "device_channel".
 */
public class PIRScheduleActivity extends TimerScheduleActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (!getIntent().hasExtra(KEY_UID) && getIntent().getSerializableExtra("device_info") instanceof DeviceInfo) {
            getIntent().putExtra(KEY_UID, ((DeviceInfo) getIntent().getSerializableExtra("device_info")).getDeviceConnectKey());
            getIntent().putExtra(KEY_CHANNEL, getIntent().getIntExtra("device_channel", 0));
        }
        super.onCreate(savedInstanceState);
        // the older menus refresh their rows on RESULT_OK
        setResult(RESULT_OK);
    }

    @Override
    protected List<Integer> readSchedule() {
        return mDeviceOptions.getScheduleMasks(true, mChannel);
    }

    @Override
    protected void writeSchedule(String masksJson) {
        mOptionSession.setScheduleEnabled(true, mChannel);
        mOptionSession.setScheduleMasks(masksJson, mChannel);
    }

    @Override
    protected int getScheduleTitle() {
        return StringResourceIds.SCHEDULE_SETTING_TITLE;
    }
}
