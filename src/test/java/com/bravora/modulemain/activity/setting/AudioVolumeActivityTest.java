/*
 * Checks that a simulated camera's output volume of 40 shows on the volume screen's seek bar, and
 * that a new value set there is written back to the camera once the screen is left through its
 * back view. The camera is started first, and the menu is built and waited on until its device is
 * ready. The volume row is opened only after that, so the screen reads the camera's stored value.
 */
package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.SeekBar;

import com.bravora.modulemain.R;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The camera's speaker volume: opened from its settings menu, changed, and kept by the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioVolumeActivityTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own support, and
     * tearDown stops it after the test.
     */
    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void changedVolumeIsKeptByTheCamera() throws Exception {
        DeviceWrapper device = support.start("5002", 1, "outputVolume=40", "version=\"2.1.0\"");
        SettingsTestSupport.routes(AudioVolumeActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleSettingActivityV2.class)
                .putExtra("uid_key", "5002");
        SingleSettingActivityV2 menu = support.build(SingleSettingActivityV2.class, intent);
        // The volume row is looked up only after deviceReady holds on the menu.
        SettingsTestSupport.until(() -> menu.deviceReady);

        Intent volume = SettingsTestSupport.open(menu, menu.getStringRes(StringResourceIds.audioVolumeTitle), AudioVolumeActivity.class);
        AudioVolumeActivity screen = support.build(AudioVolumeActivity.class, volume);
        SeekBar output = screen.findViewById(R.id.output_volume_bar);
        assertEquals(40, output.getProgress());
        // The bar moves from 40 to 75. The check below reads 75 back from the camera after the
        // back click, not from the bar.
        output.setProgress(75);
        screen.findViewById(R.id.back_view).performClick();

        assertEquals(Integer.valueOf(75), SettingsTestSupport.reread(device).getOutputVolume(false));
    }
}
