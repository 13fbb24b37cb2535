package com.bravora.modulemain.x350.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.activity.lte.LtePackageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The 4G card page of a camera with a SIM card, opened as the device list opens it: the card's
 * rows are shown and the package end row opens the packages page; a card that cannot be renewed
 * is read again when the user comes back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class X35DevSetting4gCardManagerActivityTest {

    private final X350Cameras cameras = new X350Cameras();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        cameras.stop();
    }

    @Test
    public void cardRowsShowAndPackageRowOpensPackages() throws Exception {
        cameras.start("7701 1 simType=\"physical\" iccid=\"89860077\" simSignal=4");
        cameras.cloud.addSimCard("89860077", "13800000077", 0, System.currentTimeMillis() + 10L * 86400000L, true, "http://127.0.0.1/recharge");
        HabitPrefs.setOit4G(1);
        com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper camera = cameras.connected("7701");
        // the list has read the camera's SIM card before
        java.util.concurrent.atomic.AtomicInteger read = new java.util.concurrent.atomic.AtomicInteger(-1);
        camera.getDevice().getOptions().newQuery().setCallback((host, result, extra, detail) -> read.set(result)).commit();
        X350Cameras.until(() -> read.get() == 0);
        X35DevSetting4gCardManagerActivity page = Robolectric.buildActivity(X35DevSetting4gCardManagerActivity.class,
                X350Cameras.settingIntent(X35DevSetting4gCardManagerActivity.class, "7701").putExtra("from", 2)).setup().get();
        X350Cameras.until(() -> X350Cameras.row(page, "4g_manager_setting_item_4g_card_number") >= 0);

        Intent packages = X350Cameras.open(page, X350Cameras.row(page, "4g_manager_setting_item_4g_package_end_time"));
        assertEquals(LtePackageActivity.class.getName(), packages.getComponent().getClassName());
        assertEquals("7701", packages.getStringExtra("uid_key"));
    }

    @Test
    public void cardThatCannotBeRenewedIsReadAgainOnReturn() throws Exception {
        cameras.start("7702 1 simType=\"physical\" iccid=\"89860078\" simSignal=4");
        cameras.cloud.addSimCard("89860078", "13800000078", 0, System.currentTimeMillis() - 86400000L, false, "http://127.0.0.1/recharge");
        com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper camera = cameras.connected("7702");
        java.util.concurrent.atomic.AtomicInteger read = new java.util.concurrent.atomic.AtomicInteger(-1);
        camera.getDevice().getOptions().newQuery().setCallback((host, result, extra, detail) -> read.set(result)).commit();
        X350Cameras.until(() -> read.get() == 0);
        X35DevSetting4gCardManagerActivity page = Robolectric.buildActivity(X35DevSetting4gCardManagerActivity.class,
                X350Cameras.settingIntent(X35DevSetting4gCardManagerActivity.class, "7702").putExtra("from", 2)).setup().get();
        // the card's rows stay; the status and end rows of a card that cannot be renewed go
        X350Cameras.until(() -> PhoneScreen.texts(page).contains("13800000078")
                && X350Cameras.row(page, "4g_manager_setting_item_4g_package_end_time") < 0);

        // the carrier gives the card a new number; back on the page (as from the purchase page) it is read again
        cameras.cloud.addSimCard("89860078", "13800000079", 0, System.currentTimeMillis() - 86400000L, false, "http://127.0.0.1/recharge");
        page.onActivityResult(1, android.app.Activity.RESULT_OK, null);
        X350Cameras.until(() -> PhoneScreen.texts(page).contains("13800000079"));
    }
}
