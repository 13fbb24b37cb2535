/*
 * Checks that a cloud clip can be downloaded into the album. The test world holds camera 5404 with
 * one cloud clip. Before the screen opens, the record cache is started, storage permission is
 * granted and a Wi-Fi connection is reported. The screen opens for download type 1 at a time
 * inside that clip. It must list one entry and preselect one record; after download is tapped, the
 * test polls the static downloadState. The saved file must sit in the album video folder's parent
 * directory with an exact size, and tearDown deletes it.
 */
package com.bravora.modulemain.activity.videodownload;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bravora.commonutils.prefs.LocalCacheManager;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.PermissionConstants;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.adapter.VideoDownloadRecyclerAdapter;
import com.bravora.modulemain.base.BaseVideoDownloadActivity;
import com.bravora.modulemain.pojo.RecordItemInfoV3;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

/**
 * Downloading a cloud recording into the album: the download screen lists the day's cloud clips
 * from the cloud stand-in, and the chosen one is fetched (its signed playlist and segment) and
 * saved into the album's video folder.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudVideoDownloadActivityTest {

    /** 2024-03-01 00:00:00 GMT */
    private static final int DAY = 1709251200;

    private final SettingsTestSupport world = new SettingsTestSupport();
    /**
     * Set as soon as the saved path is known, so tearDown deletes the file even when a later
     * assertion fails.
     */
    private File saved;

    @After
    public void tearDown() {
        // Null when the test failed before a download finished, so there is nothing to delete.
        if (saved != null) {
            saved.delete();
        }
        world.stop();
    }

    @Test
    public void savesTheChosenCloudClipIntoTheAlbum() throws Exception {
        world.start("5404", 1);
        // The clip string names 01:00 on DAY's date, and the chosen time below, DAY + 3605
        // seconds, is 01:00:05 GMT that day.
        world.cloud.addCloudClip("5404", 0, "20240301010000", 20, true);
        Context app = RuntimeEnvironment.getApplication();
        // the record cache the app's start (AppInit) opens
        LocalCacheManager.init(app);
        // Granted beforehand, since saving writes into the album folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.STORAGE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connectivity checks then see a connected Wi-Fi network as the active one.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // The selected time is in milliseconds: (1709251200 + 3605) × 1000 = 1709254805000.
        Intent intent = new Intent(app, CloudVideoDownloadActivity.class)
                .putExtra("key_download_type", 1)
                .putExtra("uid_key", "5404")
                .putExtra("channel", 0)
                .putExtra("key_select_info_time", (DAY + 3605) * 1000L);
        ActivityController<CloudVideoDownloadActivity> controller =
                Robolectric.buildActivity(CloudVideoDownloadActivity.class, intent).setup();
        CloudVideoDownloadActivity screen = controller.get();

        // The list fills asynchronously; until polls the condition.
        until(() -> screen.recyclerView.getAdapter() != null && screen.recyclerView.getAdapter().getItemCount() == 1);
        // selectedItems and downloadState are static on BaseVideoDownloadActivity, so they are
        // read through the class, not the screen.
        assertEquals(1, BaseVideoDownloadActivity.selectedItems.size());

        screen.findViewById(R.id.download_tv).performClick();
        // The item is read only after downloadState reaches 2.
        until(() -> BaseVideoDownloadActivity.downloadState == 2);
        RecordItemInfoV3 item = ((VideoDownloadRecyclerAdapter) screen.recyclerView.getAdapter()).getData().get(0).getListInfo().get(0);
        assertTrue(item.isDownloaded());
        saved = new File(item.getLocalPath());
        // getVideoDir("x") is used only for its parent directory, so the name passed does not
        // change this comparison.
        assertEquals(new File(FileUtil.getVideoDir("x")).getParentFile(), saved.getParentFile());
        // Exact expected size: 188 × 20 = 3760 bytes.
        assertEquals(188 * 20, saved.length());
        ShadowLooper.idleMainLooper();
        // Closes the screen through pause, stop and destroy, so it does not outlive the test.
        controller.pause().stop().destroy();
    }
}
