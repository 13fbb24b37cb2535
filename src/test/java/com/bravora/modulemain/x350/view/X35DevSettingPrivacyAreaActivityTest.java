package com.bravora.modulemain.x350.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bravora.commonutils.pojo.RemoteInfo;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.modulemain.R;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The privacy area page, opened from the picture page (from the home row): the camera's area is
 * shown over its live picture, whose size the page learns from its stream's first frame; one more
 * is added, the camera keeps both once the page closes, and the page reopened shows both and,
 * left unchanged, leaves them as they were. A fifth area is refused with the page's message.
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
    public void cameraAreasAreShownAddedToAndKept() throws Exception {
        cameras.start("7951 1 version=\"2.1.0\" model=\"X350\" privacyAreaSupported=true frameFlip=false coverSettings=\"[{\\\"channelNum\\\":0,\\\"maxRegion\\\":4,"
                + "\\\"enabled\\\":true,\\\"regions\\\":[{\\\"regionX\\\":10,\\\"regionY\\\":10,\\\"regionW\\\":20,\\\"regionH\\\":20}]}]\"");
        X35DevSettingSingleActivity menu = X350Cameras.menuFromHome();
        DeviceWrapper camera = cameras.connected("7951");
        X35DevSettingFramesActivity frames = Robolectric.buildActivity(X35DevSettingFramesActivity.class,
                X350Cameras.tap(menu, "setting_item_single_frames_setting")).setup().get();
        List<RemoteInfo.Regions> reported = regions(camera);
        // the picture's size comes from the page's own stream (its first frame): the area is placed
        X35DevSettingPrivacyAreaActivity page = open(frames);
        String area = page.getString(StringResourceIds.privacyArea);
        X350Cameras.until(() -> PhoneScreen.texts(page).contains(area + " 1"));
        PhoneScreen.tap(page, page.getString(R.string.privacy_area_add));
        X350Cameras.until(() -> PhoneScreen.texts(page).contains(area + " 2"));
        PhoneScreen.tap(page.findViewById(R.id.title_bar_back_btn));
        assertTrue(page.isFinishing());
        List<RemoteInfo.Regions> saved = regions(camera);
        assertEquals(2, saved.size());

        // reopened, the page shows both; left unchanged, the camera keeps them as they were
        X35DevSettingPrivacyAreaActivity again = open(frames);
        X350Cameras.until(() -> PhoneScreen.texts(again).contains(area + " 2"));
        PhoneScreen.tap(again.findViewById(R.id.title_bar_back_btn));
        assertTrue(again.isFinishing());
        assertEquals(GsonUtils.getGson().toJson(saved), GsonUtils.getGson().toJson(regions(camera)));
    }

    @Test
    public void aFifthAreaShowsTheLimitsMessageAndTheCameraKeepsFour() throws Exception {
        String region = "{\\\"regionX\\\":10,\\\"regionY\\\":10,\\\"regionW\\\":20,\\\"regionH\\\":20}";
        cameras.start("7952 1 version=\"2.1.0\" model=\"X350\" privacyAreaSupported=true frameFlip=false coverSettings=\"[{\\\"channelNum\\\":0,\\\"maxRegion\\\":4,"
                + "\\\"enabled\\\":true,\\\"regions\\\":[" + String.join(",", java.util.Collections.nCopies(4, region)) + "]}]\"");
        cameras.cloud.delayMillis = 150;
        X35DevSettingSingleActivity menu = X350Cameras.menuFromHome();
        DeviceWrapper camera = cameras.connected("7952");
        X35DevSettingFramesActivity frames = Robolectric.buildActivity(X35DevSettingFramesActivity.class,
                X350Cameras.tap(menu, "setting_item_single_frames_setting")).setup().get();
        assertEquals(4, regions(camera).size());
        X35DevSettingPrivacyAreaActivity page = open(frames);
        String area = page.getString(StringResourceIds.privacyArea);
        X350Cameras.until(() -> PhoneScreen.texts(page).contains(area + " 4"));
        PhoneScreen.tap(page, page.getString(R.string.privacy_area_add));
        X350Cameras.until(() -> page.getString(StringResourceIds.privacyAreaMaxTip).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(PhoneScreen.texts(page).contains(area + " 5"));
        PhoneScreen.tap(page.findViewById(R.id.title_bar_back_btn));
        assertTrue(page.isFinishing());
        assertEquals(4, regions(camera).size());
    }

    /** The privacy page, opened by a finger from the picture page. */
    private static X35DevSettingPrivacyAreaActivity open(X35DevSettingFramesActivity frames) throws InterruptedException {
        Intent open = X350Cameras.tap(frames, "frames_setting_item_privacy_area");
        assertEquals(X35DevSettingPrivacyAreaActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(X35DevSettingPrivacyAreaActivity.class, open).setup().get();
    }

    /** The camera's areas, as it answers a query now. */
    private static List<RemoteInfo.Regions> regions(DeviceWrapper camera) throws InterruptedException {
        java.util.concurrent.atomic.AtomicInteger read = new java.util.concurrent.atomic.AtomicInteger(-1);
        camera.getDevice().getOptions().newQuery().setCallback((host, result, extra, detail) -> read.set(result)).commit();
        X350Cameras.until(() -> read.get() == 0);
        List<RemoteInfo.DevCoverSetting> covers = GsonUtils.getGson().fromJson(
                camera.getDevice().getOptions().getCoverSettings(false),
                new TypeToken<List<RemoteInfo.DevCoverSetting>>() { }.getType());
        return covers.get(0).getRegions();
    }
}
