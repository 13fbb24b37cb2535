package com.bravora.modulemain.mvpdisplay.activity;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bravora.commonutils.utils.FileUtil;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.TempActivity;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * The live view of a camera of the account's device list, opened from a push as the program does
 * (through TempActivity and the router): it plays the camera's stream, saves a snapshot and a
 * recording into the album folder and mutes.
 */
@RunWith(RobolectricTestRunner.class)
public class X35CommonDisplayActivityTest {

    private final SettingsTestSupport world = new SettingsTestSupport();
    private File picture;
    private File video;

    @After
    public void tearDown() {
        // the album is shared storage: later tests list it
        if (picture != null) {
            picture.delete();
        }
        if (video != null) {
            video.delete();
        }
        world.stop();
    }

    @Test
    public void playsSnapshotsRecordsIntoTheAlbumAndMutes() throws Exception {
        world.start("5301", 1);
        // a doorbell push lands on TempActivity, which routes to the device's live view
        SettingsTestSupport.routes(X35CommonDisplayActivity.class);
        TempActivity landing = Robolectric.buildActivity(TempActivity.class, new Intent()
                .putExtra("uid_key", "5301")
                .putExtra("from", 37)).setup().get();
        Intent intent = SettingsTestSupport.started(landing, X35CommonDisplayActivity.class);
        ActivityController<X35CommonDisplayActivity> controller =
                Robolectric.buildActivity(X35CommonDisplayActivity.class, intent).setup();
        X35CommonDisplayActivity activity = controller.get();

        // the camera's stream opens and the spinner goes
        until(activity::isPlaying);
        assertEquals(View.GONE, activity.findViewById(R.id.lk).getVisibility());

        // the camera's picture lands in the album's snapshot folder and its preview shows
        activity.takeSnapshot();
        until(() -> activity.getSnapshotPath() != null);
        picture = new File(activity.getSnapshotPath());
        assertEquals(new File(FileUtil.getSnapshotPath("x")).getParentFile(), picture.getParentFile());
        assertTrue(picture.length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ba).getVisibility());

        // a recording of the stream lands in the album's video folder
        activity.startRecord();
        assertTrue(activity.isRecording());
        activity.stopRecord();
        assertFalse(activity.isRecording());
        video = new File(activity.getRecordPath());
        assertEquals(new File(FileUtil.getVideoDir("x")).getParentFile(), video.getParentFile());
        assertTrue(video.length() > 0);

        activity.setMuted(false);
        assertFalse(activity.isMuted());
        activity.setMuted(true);
        assertTrue(activity.isMuted());
        controller.pause().stop().destroy();
    }
}
