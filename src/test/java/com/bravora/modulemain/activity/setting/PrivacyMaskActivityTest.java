/*
 * Checks the privacy mask screen end to end on the world SettingsTestSupport builds. A camera is
 * started with one cover region, and a JPEG snapshot is written to the thumbnail cache. The mask
 * screen is opened from the menu's row, its region is cleared through the confirm dialog, and the
 * screen and then the menu are closed. A fresh query reads the cover settings back, and they are
 * checked as parsed JSON.
 */
package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.Bitmap;

import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.pojo.RemoteInfo;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.modulemain.R;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The privacy mask page, opened from the camera's settings menu: the camera's mask area is shown
 * over its last snapshot, cleared, and once the menu commits the camera keeps no area.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyMaskActivityTest {

    /**
     * Each test gets its own support, and tearDown stops it; stop() destroys every screen it
     * built, newest first, and then stops the cloud.
     */
    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        // Runs the pending main-looper tasks left by the last clicks before the screens are
        // destroyed.
        ShadowLooper.idleMainLooper();
        support.stop();
    }

    @Test
    public void clearedAreasAreKeptByTheCamera() throws Exception {
        // The cover settings value is a quoted JSON array with one entry, for channel 0. It is
        // enabled and holds a single 20x20 region at (10,10), so the screen should list exactly
        // one area.
        DeviceWrapper device = support.start("5102", 1, "version=\"2.1.0\"", "privacyMask=true",
                "coverSettings=\"[{\\\"channelNum\\\":0,\\\"maxRegion\\\":4,\\\"enabled\\\":true,\\\"regions\\\":"
                        + "[{\\\"regionX\\\":10,\\\"regionY\\\":10,\\\"regionW\\\":20,\\\"regionH\\\":20,\\\"regionColor\\\":\\\"000000\\\"}]}]\"");
        // the snapshot live view kept of the camera gives the picture's size
        File dir = new File(FileUtil.getCacheThumbDir());
        // mkdirs makes sure the cache directory exists before the stream below opens a file in it.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "1_0_5102.jpeg"))) {
            // The bitmap is blank; a decodable 640x360 image is all that is needed.
            Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // Registers the mask screen under its class name so the router can resolve the menu row's
        // target.
        SettingsTestSupport.routes(PrivacyMaskActivity.class);
        SingleSettingActivityV2 menu = support.openMenu(SingleSettingActivityV2.class, "5102");
        Intent open = SettingsTestSupport.open(menu, menu.getStringRes(StringResourceIds.privacyMaskTitle), PrivacyMaskActivity.class);

        PrivacyMaskActivity screen = support.build(PrivacyMaskActivity.class, open);
        androidx.recyclerview.widget.RecyclerView areas = screen.findViewById(R.id.jrv_privacy_mask);
        // A count of 1 means the single region from coverSettings has been read and listed.
        SettingsTestSupport.until(() -> areas.getAdapter().getItemCount() == 1);
        screen.findViewById(R.id.tv_clear).performClick();
        ShadowLooper.idleMainLooper();
        ((MessageDialog) ShadowDialog.getLatestDialog()).confirmBtn.performClick();
        screen.findViewById(R.id.ll_back).performClick();
        // Advancing the clock 200 ms lets any delayed work posted on leaving the screen run.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // the menu commits the shared settings as it closes
        menu.finish();
        device.getDevice().getOptions().edit().commit();

        // reread sends a new query and asserts it answers with code 0, so this JSON comes from the
        // camera's side.
        List<RemoteInfo.DevCoverSetting> covers = GsonUtils.getGson().fromJson(
                SettingsTestSupport.reread(device).getCoverSettings(false),
                new TypeToken<List<RemoteInfo.DevCoverSetting>>() { }.getType());
        // After clearing, the channel's entry is still there, but it is disabled and has no
        // regions.
        assertFalse(covers.get(0).isEnabled());
        assertEquals(0, covers.get(0).getRegions().size());
    }
}
