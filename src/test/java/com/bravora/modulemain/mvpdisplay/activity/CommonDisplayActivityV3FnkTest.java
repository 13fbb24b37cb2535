/*
 * Checks that the older live screen picks the FNK live page when the partner config asks for
 * FNKStyle. It does this by replacing JAODMManager's static instance with one parsed from JSON,
 * and tearDown restores the original. The screen is opened from the router's intent. Playing is
 * detected by rereading the camera's channel settings until a streamType appears. The snapshot
 * check lists the album directory before tapping the bar's key 24 and again afterwards. tearDown
 * deletes only the files that were missing from the first listing, so files left by other runs
 * stay.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.mvpdisplay.fragment.LiveControlFNKFragment;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;

/**
 * The older live screen in the FNK style (the partner config's {@code FNKStyle}): opened by its
 * route with a camera of the account, its FNK live page plays the camera and its snapshot key saves
 * the camera's picture into the album.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonDisplayActivityV3FnkTest {

    private final SettingsTestSupport world = new SettingsTestSupport();
    /**
     * Captured when the test instance is created, before the test replaces the static config, so
     * that tearDown can put it back and later tests don't see the FNK style.
     */
    private final JAODMManager config = JAODMManager.mJAODMManager;
    /**
     * Stays empty until the snapshot step. If the test fails before then, tearDown deletes every
     * file it finds in the album.
     */
    private File[] before = new File[0];

    @After
    public void tearDown() {
        // Lets any pending save finish before the album is listed for cleanup.
        ShadowLooper.idleMainLooper();
        for (File file : snapshots()) {
            // Arrays.asList(...).contains compares through File.equals, which means it compares
            // paths.
            if (!Arrays.asList(before).contains(file)) {
                file.delete();
            }
        }
        JAODMManager.mJAODMManager = config;
        world.stop();
    }

    private static File[] snapshots() {
        // The album is taken as the parent directory of the path FileUtil gives for the name "x".
        // listFiles returns null when that directory doesn't exist, and that case becomes an empty
        // array.
        File[] files = new File(FileUtil.getPhotoPath("x")).getParentFile().listFiles();
        return files == null ? new File[0] : files;
    }

    /** The type of the stream the camera opened last (null before any). */
    private static Object streamType(DeviceWrapper camera) {
        try {
            // Rereads the camera's current settings. The stream type sits under channel "0", and
            // opt returns null while it is absent, so a caller's until keeps polling.
            DeviceOption settings = (DeviceOption) SettingsTestSupport.reread(camera);
            return settings.getJson().getJSONObject("0").opt("streamType");
        } catch (InterruptedException | org.json.JSONException e) {
            // The checked exceptions are wrapped so the helper can be used inside an until lambda.
            throw new AssertionError(e);
        }
    }

    @Test
    public void fnkPagePlaysTheCameraAndSnapshotsIntoTheAlbum() throws Exception {
        DeviceWrapper camera = world.start("5403", 1);
        // the partner's config asks for the FNK style, which picks the FNK live page
        JAODMManager.mJAODMManager = JAODMManager.fromJson("{\"jaMe\":{\"FNKStyle\":true}}");
        Application app = RuntimeEnvironment.getApplication();
        // Routes with channel 0 and from 4. FLAG_ACTIVITY_NEW_TASK is added because the start
        // comes from the application context rather than from an activity.
        Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3")
                .with("uid_key", "5403").with("channel", 0).with("from", 4)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).go(app);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        // visible() attaches the window, so the function bar lays out its rows and each row gets a
        // view holder.
        ActivityController<CommonDisplayActivityV3> controller =
                Robolectric.buildActivity(CommonDisplayActivityV3.class, intent).setup().visible();
        try {
            CommonDisplayActivityV3 live = controller.get();
            // This cast throws if the screen chose any page other than the FNK one, which is the
            // real check on the style.
            LiveControlFNKFragment page = (LiveControlFNKFragment) live.getSupportFragmentManager().findFragmentById(R.id.gq);
            // the page hands the screen its presenter's player, which opens the camera's stream
            assertTrue(page.isAdded());
            until(() -> streamType(camera) != null);

            // the snapshot key saves the camera's picture into the album
            Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Both storage roots are given 100000 total, free and available blocks, so any
            // free-space check made before saving finds room.
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
            // Listed just before the tap, so that only the new snapshot counts and only files
            // created afterwards are removed in tearDown.
            before = snapshots();
            // Runs pending layout so the bar's rows exist before one of them is looked up.
            ShadowLooper.idleMainLooper();
            RecyclerView bar = live.findViewById(R.id.display_function_control3_rv);
            DisplayFunctionRecyclerAdapter adapter = (DisplayFunctionRecyclerAdapter) bar.getAdapter();
            int position = -1;
            // Keeps the last position whose key is 24. The position stays -1 when the bar has no
            // such key.
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i).getKey() == 24) {
                    position = i;
                }
            }
            assertTrue("no snapshot key in the bar", position >= 0);
            // findViewHolderForAdapterPosition returns null for a row that isn't laid out;
            // visible() and the idle above give the rows a layout first.
            bar.findViewHolderForAdapterPosition(position).itemView.performClick();
            until(() -> snapshots().length > before.length);
        } finally {
            // In finally, so the screen is destroyed even when an assertion fails.
            controller.pause().stop().destroy();
        }
    }
}
