package com.bravora.modulemain.x350.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.bravora.modulemain.R;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The record page, opened from a camera's settings menu: turning recorded sound on sets it on the
 * camera.
 */
@RunWith(RobolectricTestRunner.class)
public class X35DevSettingVideoRecordActivityTest {

    private final X350Cameras cameras = new X350Cameras();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        cameras.stop();
    }

    @Test
    public void recordedSoundIsSetOnTheCamera() throws Exception {
        cameras.start("7601 1 version=\"2.1.0\" motionRecordEnabled=true audioEnabled=false");
        DeviceWrapper camera = cameras.connected("7601");
        camera.setModel("X350");
        X35DevSettingSingleActivity menu = Robolectric.buildActivity(X35DevSettingSingleActivity.class,
                X350Cameras.settingIntent(X35DevSettingSingleActivity.class, "7601")).setup().get();
        X350Cameras.until(() -> X350Cameras.row(menu, "setting_item_single_video_record_setting") >= 0);
        Intent open = X350Cameras.open(menu, X350Cameras.row(menu, "setting_item_single_video_record_setting"));
        assertEquals(X35DevSettingVideoRecordActivity.class.getName(), open.getComponent().getClassName());

        X35DevSettingVideoRecordActivity record = Robolectric.buildActivity(X35DevSettingVideoRecordActivity.class, open).setup().get();
        X350Cameras.until(() -> X350Cameras.row(record, "record_setting_item_audio_enabled") >= 0);
        X350Cameras.rowView(record, X350Cameras.row(record, "record_setting_item_audio_enabled"))
                .findViewById(R.id.setting_check_switch).performClick();
        X350Cameras.until(() -> {
            camera.getDevice().getOptions().newQuery().commit();
            return Boolean.TRUE.equals(camera.getDevice().getOptions().getAudioEnabled(false));
        });
    }
}
