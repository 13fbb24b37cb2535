package com.bravora.modulemain.mvpdisplay.activity;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bravora.commonutils.utils.FileUtil;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * The live view of a camera of the account's device list, opened with the extras the device list
 * routes it: it plays the camera's stream, saves a snapshot into the album folder and mutes.
 */
@RunWith(RobolectricTestRunner.class)
public class X35CommonDisplayActivityTest {

    private final SettingsTestSupport world = new SettingsTestSupport();

    @After
    public void tearDown() {
        world.stop();
    }

    @Test
    public void playsTakesASnapshotIntoTheAlbumAndMutes() throws Exception {
        world.start("5301", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X35CommonDisplayActivity.class)
                .putExtra("uid_key", "5301")
                .putExtra("from", 4);
        ActivityController<X35CommonDisplayActivity> controller =
                Robolectric.buildActivity(X35CommonDisplayActivity.class, intent).setup();
        X35CommonDisplayActivity activity = controller.get();

        // the camera's stream opens and the spinner goes
        until(activity::isPlaying);
        assertEquals(View.GONE, activity.findViewById(R.id.lk).getVisibility());

        // the camera's picture lands in the album's snapshot folder and its preview shows
        activity.takeSnapshot();
        until(() -> activity.getSnapshotPath() != null);
        File picture = new File(activity.getSnapshotPath());
        assertEquals(new File(FileUtil.getSnapshotPath("x")).getParentFile(), picture.getParentFile());
        assertTrue(picture.length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ba).getVisibility());

        activity.setMuted(false);
        assertFalse(activity.isMuted());
        activity.setMuted(true);
        assertTrue(activity.isMuted());
        controller.pause().stop().destroy();
    }
}
