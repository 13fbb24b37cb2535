/*
 * Seeds the camera that SettingsTestSupport starts with three records, two inside the day searched
 * and one after it, and builds the search screen from a routed intent carrying the camera and the
 * time window. After waiting for the list, it selects and backs up the records, polling until both
 * reach state 2, then checks each written file. The support object owns the camera and is stopped
 * after each test.
 */
package com.bravora.modulemain.activity.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.app.jagles.pojo.DeviceInfo;
import com.bravora.commonutils.pojo.CameraInfo;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.adapter.VideoRecordRecyclerAdapter;
import com.bravora.modulemain.pojo.VideoBackupInfo;
import com.chenenyu.router.Router;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;

/**
 * The card record search opened through its route: it lists the camera's records of the day asked
 * (not those of the next day), and backs the selected ones up into files on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordSearchActivityTest {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void listsTheDaysRecordsAndBacksThemUp() throws Exception {
        // Midnight UTC as epoch seconds, 1764547200; every record time below is an offset from it.
        long day = LocalDate.of(2025, 12, 1).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        // Offsets 3600 and 7200 fall inside the window; 86500 is past day + 86399, the window's
        // end, so that record must not be listed.
        support.start("6201", 1, "record=0:" + (day + 3600) + ":" + (day + 3659) + ":1",
                "record=0:" + (day + 7200) + ":" + (day + 7259) + ":2",
                "record=0:" + (day + 86500) + ":" + (day + 86559) + ":1");
        DeviceInfo device = new DeviceInfo();
        device.setDeviceConnectKey("6201");
        CameraInfo camera = new CameraInfo();
        camera.setParent(device);
        Bundle extras = new Bundle();
        extras.putSerializable("_camera_info", camera);
        extras.putLong("search_start_time", day);
        // The window spans the day's 86400 seconds, day through day + 86399.
        extras.putLong("search_end_time", day + 86399);
        Intent intent = Router.build("com.bravora.modulemain.activity.VideoRecordSearchActivity").with(extras)
                .getIntent(RuntimeEnvironment.getApplication());
        VideoRecordSearchActivity screen = support.build(VideoRecordSearchActivity.class, intent);

        VideoRecordRecyclerAdapter rows = (VideoRecordRecyclerAdapter) screen.mJARecyclerView.getAdapter();
        // Three rows for the day's two records: row 0 is not a record, so subList(1, 3) takes just
        // the two.
        SettingsTestSupport.until(() -> rows.getData().size() == 3);
        // Copied into a new list so later changes to the adapter's data cannot shift the records
        // held here.
        List<VideoBackupInfo> records = new java.util.ArrayList<>(rows.getData().subList(1, 3));
        // Newest first: the record at 7200 comes before the one at 3600.
        assertEquals(day + 7200, records.get(0).getStartTime());
        assertEquals(day + 3600, records.get(1).getStartTime());

        screen.findViewById(R.id.K3).performClick();
        // Idles between the two clicks so the first click's posted work is done before the second.
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.m1).performClick();
        // the next record starts a second after the last one ends
        SettingsTestSupport.until(() -> {
            // Moves the main looper's clock on a second each poll, so delayed steps of the backup
            // get to run.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            return records.get(0).getState() == 2 && records.get(1).getState() == 2;
        });
        ShadowLooper.idleMainLooper();
        for (VideoBackupInfo record : records) {
            // Each file must exceed 1024 bytes, so a file that was only created fails.
            assertTrue(new File(record.getLocalPath()).length() > 1024);
        }
    }
}
