package com.bravora.modulemain.mvpdisplay.activity;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.utils.FileUtil;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.mvpdisplay.fragment.LiveControl4LandFragment;
import com.bravora.modulemain.mvpdisplay.fragment.LiveControlFragment;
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
 * The older live screen's live page: opened by its route with a camera of the account, the page
 * plays the camera by itself (the screen's playing state follows) and its snapshot key saves the
 * camera's picture into the album; turned to landscape, the landscape page takes over and its
 * snapshot key saves another.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonDisplayActivityV3LiveTest {

    private final SettingsTestSupport world = new SettingsTestSupport();
    private File[] before = new File[0];

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        // the album is shared storage: later tests list it
        for (File file : snapshots()) {
            if (!Arrays.asList(before).contains(file)) {
                file.delete();
            }
        }
        world.stop();
    }

    private static File[] snapshots() {
        File[] files = new File(FileUtil.getPhotoPath("x")).getParentFile().listFiles();
        return files == null ? new File[0] : files;
    }

    /** The button of the function key in a laid-out bar. */
    private static View functionView(RecyclerView bar, int key) {
        DisplayFunctionRecyclerAdapter adapter = (DisplayFunctionRecyclerAdapter) bar.getAdapter();
        int position = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getKey() == key) {
                position = i;
            }
        }
        assertTrue("no function " + key + " in the bar", position >= 0);
        return bar.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The type of the stream the camera opened last (null before any). */
    private static Object streamType(DeviceWrapper camera) {
        try {
            DeviceOption settings = (DeviceOption) SettingsTestSupport.reread(camera);
            return settings.getJson().getJSONObject("0").opt("streamType");
        } catch (InterruptedException | org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void livePagePlaysTheCameraAndSnapshotsIntoTheAlbum() throws Exception {
        DeviceWrapper camera = world.start("5402", 1);
        Application app = RuntimeEnvironment.getApplication();
        Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3")
                .with("uid_key", "5402").with("channel", 0).with("from", 4)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).go(app);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        ActivityController<CommonDisplayActivityV3> controller =
                Robolectric.buildActivity(CommonDisplayActivityV3.class, intent).setup().visible();
        try {
            CommonDisplayActivityV3 live = controller.get();
            LiveControlFragment page = (LiveControlFragment) live.getSupportFragmentManager().findFragmentById(R.id.gq);
            // the page opens the camera's stream by itself and the screen plays
            assertTrue(page.isAdded());
            until(() -> streamType(camera) != null);
            until(live::isPlaying);

            // the snapshot key saves the camera's picture into the album
            Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
            before = snapshots();
            ShadowLooper.idleMainLooper();
            View root = live.getWindow().getDecorView();
            RecyclerView bar = root.findViewById(R.id.display_function_control3_rv);
            functionView(bar, 24).performClick();
            until(() -> snapshots().length > before.length);

            // turned to landscape, the landscape page shows over the video; its snapshot key saves another
            RuntimeEnvironment.setQualifiers("+land");
            Configuration turned = new Configuration(live.getResources().getConfiguration());
            turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
            controller.configurationChange(turned);
            ShadowLooper.idleMainLooper();
            LiveControl4LandFragment land = (LiveControl4LandFragment) live.getSupportFragmentManager().findFragmentById(R.id.hq);
            assertTrue(land.isAdded());
            int taken = snapshots().length;
            functionView(root.findViewById(R.id.display_function_control_land_rv), 25).performClick();
            until(() -> snapshots().length > taken);
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
