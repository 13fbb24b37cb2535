/*
 * Two Robolectric tests of the cordon screen reached from the motion settings screen. The first
 * seeds the region "[128,0,0,0,0,0]", checks that buildRegion gives that string back, taps two
 * views, and expects the reread camera to hold six values of 255. The second starts from an
 * all-zero region and switches the grid to line mode. It drags a line across the grid, then taps
 * the line's start to raise a delete tip. Confirming the tip empties the grid's lines and brings
 * back the all-zero region.
 */
package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.commonutils.weight.JAGridView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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
        // Rows arrive after the screen is built, so the row's index is taken only once its title
        // is present. The item at that index is then passed to onItemClick as the clicked row.
        SettingsTestSupport.until(() -> SingleSettingActivityV2Test.titles(rows).contains(title));
        int row = SingleSettingActivityV2Test.titles(rows).indexOf(title);
        motion.onItemClick(null, rows.getItems().get(row), row);
        // started gives the intent the motion screen launched, and build creates the cordon screen
        // from it.
        CordonSettingActivity cordon = support.build(CordonSettingActivity.class,
                SettingsTestSupport.started(motion, CordonSettingActivity.class));
        // The seeded region string comes back unchanged from the grid, so the camera's value
        // reached the screen.
        assertEquals("[128,0,0,0,0,0]", cordon.buildRegion());

        cordon.findViewById(R.id.B4).performClick();
        // Idling after each tap runs work the screen posted before the next step. The camera is
        // reread only after both taps.
        ShadowLooper.idleMainLooper();
        cordon.findViewById(R.id.w3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[255,255,255,255,255,255]", SettingsTestSupport.reread(device).getCordonRegion(false));
    }

    /**
     * A cordon line drawn over the picture of the camera's motion settings, then its handle
     * tapped: the delete tip asks, and its confirm takes the line away.
     */
    @Test
    public void aLineIsDeletedOnceItsTipIsConfirmed() throws Exception {
        support.start("5037", 1, "motionEnabled=true", "pushEnabled=true", "motionPushEnabled=true",
                "cordonRegion=\"[0,0,0,0,0,0]\"");
        SettingsTestSupport.routes(DeviceMotionSettingManagerActivity.class, CordonSettingActivity.class);
        SingleSettingActivityV2 menu = support.openMenu(SingleSettingActivityV2.class, "5037");
        DeviceMotionSettingManagerActivity motion = support.build(DeviceMotionSettingManagerActivity.class,
                SettingsTestSupport.open(menu, menu.getStringRes(StringResourceIds.motionTitle),
                        DeviceMotionSettingManagerActivity.class));
        String title = motion.getSourceString(StringResourceIds.CORDON_SETTING);
        SettingsTestSupport.until(() -> PhoneScreen.texts(motion).contains(title));
        PhoneScreen.tap(motion, title);
        CordonSettingActivity cordon = support.build(CordonSettingActivity.class,
                SettingsTestSupport.started(motion, CordonSettingActivity.class));
        PhoneScreen.tap(cordon.findViewById(R.id.p4));
        PhoneScreen.tap(cordon, cordon.getString(R.string.cordon_line_mode));

        JAGridView grid = cordon.findViewById(R.id.gc);
        // Touch points are given as fractions of the grid: the drag runs from 0.1 to 0.9 across at
        // 0.45 down. The resulting region has 255 in its third value only.
        PhoneScreen.touch(grid, MotionEvent.ACTION_DOWN, 0.1f, 0.45f);
        PhoneScreen.touch(grid, MotionEvent.ACTION_MOVE, 0.9f, 0.45f);
        PhoneScreen.touch(grid, MotionEvent.ACTION_UP, 0.9f, 0.45f);
        assertEquals("[0,0,255,0,0,0]", cordon.buildRegion());

        // A down and an up at the line's start, with no move between them, tap the line's handle
        // instead of drawing a new line.
        PhoneScreen.touch(grid, MotionEvent.ACTION_DOWN, 0.1f, 0.45f);
        PhoneScreen.touch(grid, MotionEvent.ACTION_UP, 0.1f, 0.45f);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(PhoneScreen.texts(tip).toString(), PhoneScreen.texts(tip).contains("Delete this line?"));
        // The line is still there while the tip shows: one line before the confirm, none after it.
        assertEquals(1, grid.getLineItem().size());
        // The confirm button is found by its text inside the dialog's decor view.
        PhoneScreen.tap(PhoneScreen.find(tip.getWindow().getDecorView(), cordon.getString(StringResourceIds.confirm)));
        assertFalse(tip.isShowing());
        assertTrue(grid.getLineItem().isEmpty());
        assertEquals("[0,0,0,0,0,0]", cordon.buildRegion());
    }
}
