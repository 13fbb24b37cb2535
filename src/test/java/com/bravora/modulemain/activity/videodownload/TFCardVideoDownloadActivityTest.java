/*
 * Checks that an SD card recording can be downloaded into the album. The test world holds camera
 * 5403 with an "ok" card and two one-minute records, at 01:00 and 02:00 on DAY's date. The screen
 * is opened at DAY + 3630 and must show two rows, with the first record preselected. The progress
 * link must open a queue page that lists it. The download must then save a file of at least 1024
 * bytes into the album folder's parent directory. A second test opens the screen for a camera the
 * list lacks, and it must finish itself at once.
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

import com.bravora.commonutils.utils.PermissionConstants;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.adapter.VideoDownloadRecyclerAdapter;
import com.bravora.modulemain.base.BaseVideoDownloadActivity;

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
 * Downloading a recording from a camera's SD card into the album, on the screen the playback and
 * storage pages route to (with the device, channel and the time chosen): the day's records are
 * listed by hour, the one at the chosen time is chosen, and the download saves it into the album's
 * video folder.
 */
@RunWith(RobolectricTestRunner.class)
public class TFCardVideoDownloadActivityTest {

    /** 2024-03-01 00:00:00 GMT */
    private static final int DAY = 1709251200;

    private final SettingsTestSupport world = new SettingsTestSupport();
    /**
     * Kept so tearDown can delete the downloaded file even after a failed assertion.
     */
    private File saved;

    @After
    public void tearDown() {
        if (saved != null) {
            saved.delete();
        }
        world.stop();
    }

    @Test
    public void savesTheChosenRecordIntoTheAlbum() throws Exception {
        // Two records, DAY + 3600 to DAY + 3659 and DAY + 7200 to DAY + 7259, so they fall in two
        // different hours.
        world.start("5403", 1, "tfCardStatus=\"ok\"",
                "record=0:" + (DAY + 3600) + ":" + (DAY + 3659) + ":1",
                "record=0:" + (DAY + 7200) + ":" + (DAY + 7259) + ":1");
        Context app = RuntimeEnvironment.getApplication();
        // Storage and a connected Wi-Fi network are set up before the screen is built, as in the
        // cloud download test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.STORAGE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // DAY + 3630 falls inside the first record (3600 to 3659 after DAY), which is why that
        // record is expected to be the one chosen.
        Intent intent = new Intent(app, TFCardVideoDownloadActivity.class)
                .putExtra("key_download_type", 0)
                .putExtra("uid_key", "5403")
                .putExtra("channel", 0)
                .putExtra("key_select_info_time", (DAY + 3630) * 1000L);
        ActivityController<TFCardVideoDownloadActivity> controller =
                Robolectric.buildActivity(TFCardVideoDownloadActivity.class, intent).setup();
        TFCardVideoDownloadActivity screen = controller.get();

        // the day's two records, in two hours; the one at the chosen time is chosen
        until(() -> screen.recyclerView.getAdapter() != null && screen.recyclerView.getAdapter().getItemCount() == 2);
        assertEquals(1, BaseVideoDownloadActivity.selectedItems.size());
        // Confirms the chosen record is the 01:00 one, not the 02:00 one.
        assertEquals(DAY + 3600, BaseVideoDownloadActivity.selectedItems.get(0).getStartTime());

        // the queue page the progress link opens lists the chosen record
        SettingsTestSupport.routes(VideoDownloadProgressActivity.class);
        screen.findViewById(R.id.download_progress_tv).performClick();
        // started() returns the intent the screen launched for the queue page, and the page is
        // built from it and torn down before the download starts.
        ActivityController<VideoDownloadProgressActivity> queue = Robolectric.buildActivity(
                VideoDownloadProgressActivity.class, SettingsTestSupport.started(screen, VideoDownloadProgressActivity.class)).setup();
        assertEquals(1, queue.get().recyclerView.getAdapter().getItemCount());
        queue.pause().stop().destroy();

        // Tapping download acts on the record chosen above.
        screen.findViewById(R.id.download_tv).performClick();
        // Polls the static downloadState until it reaches 2 before the item is read.
        until(() -> BaseVideoDownloadActivity.downloadState == 2);
        saved = new File(((VideoDownloadRecyclerAdapter) screen.recyclerView.getAdapter()).getData().get(0).getListInfo().get(0).getLocalPath());
        assertTrue(((VideoDownloadRecyclerAdapter) screen.recyclerView.getAdapter()).getData().get(0).getListInfo().get(0).isDownloaded());
        assertEquals(new File(FileUtil.getVideoDir("x")).getParentFile(), saved.getParentFile());
        // Only a lower bound on the saved size is checked here.
        assertTrue(saved.length() >= 1024);
        ShadowLooper.idleMainLooper();
        controller.pause().stop().destroy();
    }

    @Test
    public void aCameraNoLongerListedClosesTheScreen() throws Exception {
        // The world holds 5405, while the intent asks for 5499.
        world.start("5405", 1, "tfCardStatus=\"ok\"");
        Context app = RuntimeEnvironment.getApplication();
        // the screen was opened for a camera the list no longer holds (taken off the account meanwhile)
        Intent intent = new Intent(app, TFCardVideoDownloadActivity.class)
                .putExtra("key_download_type", 0)
                .putExtra("uid_key", "5499")
                .putExtra("channel", 0)
                .putExtra("key_select_info_time", (DAY + 3630) * 1000L);
        ActivityController<TFCardVideoDownloadActivity> controller =
                Robolectric.buildActivity(TFCardVideoDownloadActivity.class, intent).setup();

        // setup() runs create through resume, so a screen that finishes itself while starting
        // already reports isFinishing.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
