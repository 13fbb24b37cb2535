package com.bravora.modulemain.x350.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.pojo.RemoteInfo;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.modulemain.R;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The privacy area page, opened from the picture page: the camera's area is shown over its last
 * snapshot, one more is added, and the camera keeps both once the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class X35DevSettingPrivacyAreaActivityTest {

    private final X350Cameras cameras = new X350Cameras();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        cameras.stop();
    }

    @Test
    public void addedAreaIsKeptByTheCamera() throws Exception {
        cameras.start("7951 1 privacyAreaSupported=true frameFlip=false coverSettings=\"[{\\\"channelNum\\\":0,\\\"maxRegion\\\":4,"
                + "\\\"enabled\\\":true,\\\"regions\\\":[{\\\"regionX\\\":10,\\\"regionY\\\":10,\\\"regionW\\\":20,\\\"regionH\\\":20}]}]\"");
        DeviceWrapper camera = cameras.connected("7951");
        java.util.concurrent.atomic.AtomicInteger read = new java.util.concurrent.atomic.AtomicInteger(-1);
        camera.getDevice().getOptions().newQuery().setCallback((host, result, extra, detail) -> read.set(result)).commit();
        X350Cameras.until(() -> read.get() == 0);
        // the snapshot live view kept of the camera gives the picture's size
        File dir = new File(FileUtil.getCacheThumbDir());
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "1_0_7951.jpeg"))) {
            Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        X35DevSettingFramesActivity frames = Robolectric.buildActivity(X35DevSettingFramesActivity.class,
                X350Cameras.settingIntent(X35DevSettingFramesActivity.class, "7951")).setup().get();
        X350Cameras.until(() -> X350Cameras.row(frames, "frames_setting_item_privacy_area") >= 0);
        Intent open = X350Cameras.open(frames, X350Cameras.row(frames, "frames_setting_item_privacy_area"));
        assertEquals(X35DevSettingPrivacyAreaActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<X35DevSettingPrivacyAreaActivity> page =
                Robolectric.buildActivity(X35DevSettingPrivacyAreaActivity.class, open).setup();
        RecyclerView areas = page.get().findViewById(R.id.privacy_area_rv);
        X350Cameras.until(() -> areas.getAdapter().getItemCount() == 1);
        // the page's add button, under its list
        android.view.ViewGroup root = (android.view.ViewGroup) areas.getParent();
        root.getChildAt(root.getChildCount() - 1).performClick();
        X350Cameras.until(() -> areas.getAdapter().getItemCount() == 2);
        page.get().finish();

        X350Cameras.until(() -> {
            camera.getDevice().getOptions().newQuery().commit();
            List<RemoteInfo.DevCoverSetting> covers = GsonUtils.getGson().fromJson(
                    camera.getDevice().getOptions().getCoverSettings(false),
                    new TypeToken<List<RemoteInfo.DevCoverSetting>>() { }.getType());
            return covers != null && covers.get(0).getRegions().size() == 2;
        });
    }
}
