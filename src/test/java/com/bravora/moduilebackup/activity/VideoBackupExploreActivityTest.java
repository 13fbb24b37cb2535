/*
 * Opens VideoBackupExploreActivity with the extras the live view passes, a DeviceInfo under
 * "_device_info" and channel 0 under "search_channel", after writing files into a backup folder
 * named from the device's connect key and name. The list fills and empties asynchronously, so each
 * wait loop sleeps 20 ms and idles the main looper, up to 500 rounds, until the adapter count
 * changes. One test selects everything and deletes it; the other deletes one row and checks the
 * gallery intent sent for the next tapped row.
 */
package com.bravora.moduilebackup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.pojo.DeviceInfo;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.modulebackup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The backed-up videos of one device: listed from its backup folder, selected and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoBackupExploreActivityTest {

    /**
     * Writes 2048 zero bytes, so each backup is a non-empty file.
     */
    private static File backup(File dir, String name) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return file;
    }

    /**
     * A click, then the main looper runs so ButterKnife takes the next one.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsAndDeletesBackups() throws Exception {
        // The folder name joins the connect key and the device name with an underscore, matching
        // the DeviceInfo built below.
        File dir = new File(FileUtil.createFileDir(FileUtil.getBackupDir() + "/DEV1_Garden"));
        File older = backup(dir, "1700000000_ch0.mp4");
        File newer = backup(dir, "1700090000_ch0.mp4");
        // notes.txt sits in the same folder but must stay out of the list, which counts only the
        // two .mp4 files, and must survive the delete.
        backup(dir, "notes.txt");

        // as the live view's backup button opens it
        DeviceInfo info = new DeviceInfo();
        info.setDeviceConnectKey("DEV1");
        info.setDeviceName("Garden");
        Bundle bundle = new Bundle();
        bundle.putSerializable("_device_info", info);
        bundle.putSerializable("search_channel", 0);
        Intent intent = new Intent().putExtras(bundle);
        VideoBackupExploreActivity activity = Robolectric.buildActivity(VideoBackupExploreActivity.class, intent)
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.video_explore_backup_rv_list);
        // At most 500 rounds of 20 ms, about ten seconds; a timeout shows up as a wrong count in
        // the assertion after the loop.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());

        // edit, then "select all" twice turns into every item selected; delete and confirm
        click(activity.findViewById(R.id.video_explore_backup_titleBar_fl_right));
        click(activity.findViewById(R.id.video_explore_backup_titleBar_fl_right));
        click(activity.findViewById(R.id.activity_select_resource_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        TextView delete = confirm.findViewById(R.id.backup_delete_tip_confirm_tv);
        // The confirm dialog must show "Delete", and its button must be wider than that word drawn
        // with the button's own paint, so the label is not cut off.
        assertTrue(PhoneScreen.texts(confirm).contains("Delete") && delete.getWidth() > delete.getPaint().measureText("Delete"));
        confirm.findViewById(R.id.backup_delete_tip_confirm_tv).performClick();
        // Deletion also finishes asynchronously, so this loop waits for the list to empty.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(older.exists());
        assertFalse(newer.exists());
        // Only the listed videos are deleted; other files in the folder are left in place.
        assertTrue(new File(dir, "notes.txt").exists());
    }

    /** After one video is deleted, a tap on the next opens the gallery on that video. */
    @Test
    public void galleryOpensTheTappedVideoAfterADelete() throws Exception {
        File dir = new File(FileUtil.createFileDir(FileUtil.getBackupDir() + "/DEV2_Porch"));
        backup(dir, "1700000000_ch0.mp4");
        // Only the middle of the three files is kept, since it is the one expected at row 0 once
        // the first row is removed.
        File middle = backup(dir, "1700050000_ch0.mp4");
        backup(dir, "1700090000_ch0.mp4");

        DeviceInfo info = new DeviceInfo();
        info.setDeviceConnectKey("DEV2");
        info.setDeviceName("Porch");
        Bundle bundle = new Bundle();
        bundle.putSerializable("_device_info", info);
        bundle.putSerializable("search_channel", 0);
        VideoBackupExploreActivity activity = Robolectric.buildActivity(VideoBackupExploreActivity.class,
                new Intent().putExtras(bundle)).setup().get();
        RecyclerView list = activity.findViewById(R.id.video_explore_backup_rv_list);
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // edit, pick the newest, delete it, then leave edit mode
        click(activity.findViewById(R.id.video_explore_backup_titleBar_fl_right));
        // Removing row 0 of three sorted names leaves the middle video at row 0, whether the list
        // runs in ascending or descending order.
        click(list.findViewHolderForAdapterPosition(0).itemView);
        click(activity.findViewById(R.id.activity_select_resource_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.backup_delete_tip_confirm_tv).performClick();
        // Waits until one of the three rows is gone.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() > 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Leaving edit mode with the left title button makes the next tap open the video instead
        // of selecting it.
        click(activity.findViewById(R.id.video_explore_backup_titleBar_fl_left));

        click(list.findViewHolderForAdapterPosition(0).itemView);
        // The gallery intent carries the whole file list and the tapped index, and the entry at
        // that index must be the middle file.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        List<?> files = (List<?>) gallery.getSerializableExtra("INTENT_FILE_LIST");
        int index = gallery.getIntExtra("INTENT_FILE_INDEX", -1);
        assertEquals(middle.getAbsolutePath(),
                ((com.bradelor.moduleperson.pojo.LocalResourceInfo) files.get(index)).getFilePath());
    }
}
