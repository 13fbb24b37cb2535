/*
 * Writes a backup file into a device folder, registers both screens with the router and builds the
 * by-device screen from the intent the router starts. It then checks the folder's row, the
 * explorer intent a row click starts, and that the folder is gone after a click sequence. Every
 * click goes through the helper so the main looper has run queued work before anything is
 * asserted.
 */
package com.bravora.modulemain.activity.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.app.jagles.pojo.DeviceInfo;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.modulemain.R;
import com.bravora.moduilebackup.activity.VideoBackupExploreActivity;
import com.chenenyu.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The backups by device, on the personal centre's route: a device's folder opens its backup
 * explorer, and deleted in edit mode it is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoBackupExploreByDeviceActivityTest {

    /**
     * Drains the main looper after the click, so anything the click posts to the main thread has
     * run before the caller asserts.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensAndDeletesADevicesBackups() throws Exception {
        // Resets the click guard's static state before any click below, so state left by an
        // earlier test in the same process does not carry into this one.
        butterknife.internal.ClickGuard.reset();
        // The folder name joins a connect key and a name with an underscore: the asserts below
        // expect "Porch" on screen and "DEV7" as the explorer's connect key.
        File dir = new File(FileUtil.createFileDir(FileUtil.getBackupDir() + "/DEV7_Porch"));
        // Try-with-resources closes the stream before the screen reads the directory.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "1700000000_ch0.mp4"))) {
            out.write(new byte[2048]);
        }
        // The explorer is registered too, since the row click is expected to start it.
        Router.handleRouteTable(table -> {
            table.put("com.bravora.modulemain.activity.VideoBackupExploreByDeviceActivity",
                    VideoBackupExploreByDeviceActivity.class);
            table.put("com.bravora.moduilebackup.activity.VideoBackupExploreActivity", VideoBackupExploreActivity.class);
        });
        Activity centre = Robolectric.buildActivity(Activity.class).setup().get();
        // go() records the started intent on the plain activity, and the shadow hands it back, so
        // the screen gets exactly the extras the route built.
        Router.build("com.bravora.modulemain.activity.VideoBackupExploreByDeviceActivity").go(centre);
        Intent open = shadowOf(centre).getNextStartedActivity();
        VideoBackupExploreByDeviceActivity screen = Robolectric.buildActivity(VideoBackupExploreByDeviceActivity.class, open)
                .setup().get();
        assertTrue(PhoneScreen.texts(screen).toString(), PhoneScreen.texts(screen).contains("Porch"));
        // One device folder gives one row.
        assertEquals(1, screen.mJARecyclerView.getAdapter().getItemCount());

        click(screen.mJARecyclerView.findViewHolderForAdapterPosition(0).itemView);
        Intent explorer = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoBackupExploreActivity.class.getName(), explorer.getComponent().getClassName());
        assertEquals("DEV7", ((DeviceInfo) explorer.getSerializableExtra("_device_info")).getDeviceConnectKey());

        click(screen.findViewById(R.id.I3));
        click(screen.findViewById(R.id.I3));
        click(screen.findViewById(R.id.n1));
        // The whole folder is removed, not only the file inside it.
        assertFalse(dir.exists());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.Gs).getVisibility());
    }
}
