package com.bravora.modulemain.activity.setting;

import com.bravora.modulesrc.StringResourceIds;

import java.util.List;

/**
 * The hours in which a camera pushes its alarm messages: one hour mask a weekday ("pushSchedule",
 * bit n for hour n), edited on the timer schedule's grid and sent as the screen is left. Opened
 * from the motion settings' push schedule row with the device id under "uid_key".
 */
public class MessagePushBitScheduleActivity extends TimerScheduleActivity {

    @Override
    protected List<Integer> readSchedule() {
        return mDeviceOptions.getPushSchedule(true);
    }

    @Override
    protected void writeSchedule(String masksJson) {
        mOptionSession.setValue("pushSchedule", masksJson);
    }

    @Override
    protected int getScheduleTitle() {
        return StringResourceIds.PUSH_SCHEDULE;
    }
}
