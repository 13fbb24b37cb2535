/*
 * Writes a three-byte file at the path FileUtil.getPhotoPath gives, calls
 * FileUtil.refreshMediaStore with the application, and checks that Robolectric's media scanner
 * shadow recorded that file's absolute path.
 */
package com.bravora.commonutils.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;

/** Refreshing the gallery hands it the snapshots saved in the media folder's subfolders. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void refreshingTheGalleryScansASavedSnapshot() throws Exception {
        File snapshot = new File(FileUtil.getPhotoPath("refresh_test.jpg"));
        try (FileOutputStream out = new FileOutputStream(snapshot)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The finally block deletes the snapshot even when the assertion fails, so the file does
        // not stay in the media folder for later tests.
        try {
            FileUtil.refreshMediaStore(RuntimeEnvironment.getApplication());
            // The failure message prints every path the scanner was given, so a miss shows which
            // paths were sent instead.
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().toString(),
                    ShadowMediaScannerConnection.getSavedPaths().contains(snapshot.getAbsolutePath()));
        } finally {
            snapshot.delete();
        }
    }
}
