package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The cordon drawn from the motion settings: the camera's region shows on the grid, and the whole
 * picture selected reaches the camera as the screen is left.
 */
@RunWith(RobolectricTestRunner.class)
public class CordonSettingActivityTest {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void wholePictureSelectedIsKeptByTheCamera() throws Exception {
        DeviceWrapper device = support.start("5036", 1, "motionEnabled=true", "pushEnabled=true",
                "motionPushEnabled=true", "cordonRegion=\"[128,0,0,0,0,0]\"");
        SettingsTestSupport.routes(DeviceMotionSettingManagerActivity.class, CordonSettingActivity.class);
        SettingsTestSupport.reread(device);
        DeviceMotionSettingManagerActivity motion = support.build(DeviceMotionSettingManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceMotionSettingManagerActivity.class)
                        .putExtra("uid_key", "5036"));
        SettingItemRecyclerAdapter rows = (SettingItemRecyclerAdapter) motion.mRecyclerView.getAdapter();
        String title = motion.getSourceString(StringResourceIds.CORDON_SETTING);
        SettingsTestSupport.until(() -> SingleSettingActivityV2Test.titles(rows).contains(title));
        int row = SingleSettingActivityV2Test.titles(rows).indexOf(title);
        motion.onItemClick(null, rows.getItems().get(row), row);
        CordonSettingActivity cordon = support.build(CordonSettingActivity.class,
                SettingsTestSupport.started(motion, CordonSettingActivity.class));
        assertEquals("[128,0,0,0,0,0]", cordon.buildRegion());

        cordon.findViewById(R.id.B4).performClick();
        ShadowLooper.idleMainLooper();
        cordon.findViewById(R.id.w3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[255,255,255,255,255,255]", SettingsTestSupport.reread(device).getCordonRegion(false));
    }
}
