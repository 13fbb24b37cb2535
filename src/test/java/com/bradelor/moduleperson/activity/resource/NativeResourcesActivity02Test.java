/*
 * Writes one snapshot and one recording into the app's media folders, opens the local album by
 * route, and checks it lists both newest first and deletes the chosen snapshot from disk and from
 * the list. The files sit in real directories, so tearDown deletes them; File.delete() on a file
 * already removed just returns false.
 */
package com.bradelor.moduleperson.activity.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.bradelor.moduleperson.PersonTestSupport;
import com.bradelor.moduleperson.R;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.commonutils.utils.FileUtil;
import com.chenenyu.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** The local album lists the app's snapshots and recordings, and deletes a chosen one. */
@RunWith(RobolectricTestRunner.class)
public class NativeResourcesActivity02Test {

    private final PersonTestSupport person = new PersonTestSupport();
    private File snapshot;
    private File recording;

    @Before
    public void setUp() throws Exception {
        person.signIn(false);
        // Storage permissions are granted so the album can read and delete the media files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The snapshot is named for now - 60000 ms, one minute before the recording, which gives
        // the order the test checks: recording at 0, snapshot at 1.
        long now = System.currentTimeMillis();
        // as the live view names them: <device key>_<time ms>
        snapshot = write(FileUtil.getMediaDir("image"), "100200300-0_" + (now - 60000) + ".jpeg");
        recording = write(FileUtil.getMediaDir("video"), "100200300-0_" + now + ".mp4");
        // the person route table's entry (that table waits outside the build)
        Router.handleRouteTable(routes -> routes.put("com.bradelor.moduleperson.activity.resource.nativeResourcesActivity",
                NativeResourcesActivity02.class));
    }

    /**
     * Writes 2048 zero bytes to dir/name and returns the file; try-with-resources closes the
     * stream even when the write throws.
     */
    private static File write(String dir, String name) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return file;
    }

    @After
    public void tearDown() {
        snapshot.delete();
        recording.delete();
        person.stop();
    }

    @Test
    public void listsTheFilesAndDeletesOne() {
        Activity home = PersonTestSupport.home();
        Router.build("com.bradelor.moduleperson.activity.resource.nativeResourcesActivity").go(home);
        NativeResourcesActivity02 album = PersonTestSupport.open(home, NativeResourcesActivity02.class);
        // the scan starts half a second after the screen shows
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Both files must be listed before the order is checked.
        PersonTestSupport.waitFor(() -> album.adapter.getItemCount() == 2);
        // newest first: the recording, then the snapshot
        assertFalse(album.adapter.getItems().get(0).isImage());
        assertTrue(album.adapter.getItems().get(1).isImage());

        // edit mode, choose the snapshot, delete it from the bar and confirm
        PersonTestSupport.click(album.mEditFl);
        // Lets edit mode's changes run before row 1 is checked and clicked.
        ShadowLooper.idleMainLooper();
        assertTrue(PhoneScreen.visible(album.mResourceRecyclerView.findViewHolderForAdapterPosition(1).itemView));
        // In edit mode this click chooses the snapshot rather than opening it.
        album.mResourceRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // R.id.b2 is found in the latest popup window's content, and R.id.C in the latest dialog.
        PersonTestSupport.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.b2));
        PersonTestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.C));

        // The snapshot is gone from disk, the recording stays, and the list drops to one item.
        assertFalse(snapshot.exists());
        assertTrue(recording.exists());
        assertEquals(1, album.adapter.getItemCount());
    }
}
