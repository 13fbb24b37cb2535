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
 * The advanced page, opened from a camera's settings menu: turning the status light on sets it on
 * the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class X35DevAdvSettingActivityTest {

    private final X350Cameras cameras = new X350Cameras();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        cameras.stop();
    }

    @Test
    public void statusLightIsSetOnTheCamera() throws Exception {
        cameras.start("7901 1 version=\"2.1.0\" indicatorLight=false");
        DeviceWrapper camera = cameras.connected("7901");
        camera.setModel("X350");
        X35DevSettingSingleActivity menu = Robolectric.buildActivity(X35DevSettingSingleActivity.class,
                X350Cameras.settingIntent(X35DevSettingSingleActivity.class, "7901")).setup().get();
        X350Cameras.until(() -> X350Cameras.row(menu, "setting_item_single_adv_setting") >= 0);
        Intent open = X350Cameras.open(menu, X350Cameras.row(menu, "setting_item_single_adv_setting"));
        assertEquals(X35DevAdvSettingActivity.class.getName(), open.getComponent().getClassName());

        X35DevAdvSettingActivity page = Robolectric.buildActivity(X35DevAdvSettingActivity.class, open).setup().get();
        X350Cameras.until(() -> X350Cameras.row(page, "adv_setting_status_indicator") >= 0);
        X350Cameras.rowView(page, X350Cameras.row(page, "adv_setting_status_indicator"))
                .findViewById(R.id.setting_check_switch).performClick();
        X350Cameras.until(() -> {
            camera.getDevice().getOptions().newQuery().commit();
            return Boolean.TRUE.equals(camera.getDevice().getOptions().getIndicatorLight(false));
        });
    }
}
