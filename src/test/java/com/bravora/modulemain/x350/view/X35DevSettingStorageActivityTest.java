/*
 * Opens a camera's SD card page through its settings menu and checks three outcomes. Confirming a
 * format brings the card's used space to "0". The videos row starts the record download page for
 * the same camera, which lists the one record placed on the card. A card in "no_format" state
 * shows a toast and starts nothing. Each test builds its camera from a spec string through open,
 * whose first token is the device id, and the row, rows and click helpers find list rows by tag
 * and catch the activity a row click starts.
 */
package com.bravora.modulemain.x350.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.videodownload.TFCardVideoDownloadActivity;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.view.adapter.X35DevSettingDataBindingAdapter;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The SD card page, opened from a camera's settings menu: formatting the card empties it on the
 * camera, and its videos row opens the card's records of the day (none to load from a card that
 * needs formatting).
 */
@RunWith(RobolectricTestRunner.class)
public class X35DevSettingStorageActivityTest {

    private final X350Cameras cameras = new X350Cameras();

    @After
    public void tearDown() {
        // Drains queued main-thread work before the fixture is stopped.
        ShadowLooper.idleMainLooper();
        cameras.stop();
    }

    @Test
    public void formattingEmptiesTheCard() throws Exception {
        X35DevSettingStorageActivity storage = open("7501 1 version=\"2.1.0\" model=\"X350\" tfCardStatus=\"ok\" "
                + "tfCardTotal=\"30000\" tfCardUsed=\"12000\"");
        // The format row shows a confirmation dialog, and its right button confirms it.
        click(storage, row(storage, "storage_setting_item_format_native_storage"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((MessageDialog) dialog).rightButton.performClick();
        DeviceWrapper camera = DeviceListManager.getInstance().findDevice("7501");
        // Each poll commits a new options query and then reads the used space, until it reads "0".
        X350Cameras.until(() -> {
            camera.getDevice().getOptions().newQuery().commit();
            return "0".equals(camera.getDevice().getOptions().getTFCardUsed());
        });
    }

    @Test
    public void cardVideosRowOpensTheDaysRecords() throws Exception {
        // Seconds since the epoch; day rounds down to a multiple of 86400, e.g. now 1000000 gives
        // 1000000 - 1000000 % 86400 = 1000000 - 49600 = 950400.
        long now = System.currentTimeMillis() / 1000;
        long day = now - now % 86400;
        // The record entry spans day to day + 59, so it lies within the current day the page
        // loads.
        X35DevSettingStorageActivity storage = open("7502 1 version=\"2.1.0\" model=\"X350\" tfCardStatus=\"ok\" "
                + "tfCardTotal=\"30000\" tfCardUsed=\"12000\" record=0:" + day + ":" + (day + 59) + ":1");
        Intent videos = click(storage, row(storage, "storage_setting_item_load_native_video_file"));
        assertEquals(TFCardVideoDownloadActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("7502", videos.getStringExtra("uid_key"));
        TFCardVideoDownloadActivity records = Robolectric.buildActivity(TFCardVideoDownloadActivity.class, videos).setup().get();
        // The list fills after setup, and exactly one item matches the single record in the spec.
        X350Cameras.until(() -> records.recyclerView.getAdapter() != null && records.recyclerView.getAdapter().getItemCount() == 1);
    }

    @Test
    public void cardToFormatHasNoVideosToLoad() throws Exception {
        X35DevSettingStorageActivity storage = open("7503 1 version=\"2.1.0\" model=\"X350\" tfCardStatus=\"no_format\" "
                + "tfCardTotal=\"30000\" tfCardUsed=\"0\"");
        // Clicked directly instead of through click, because no activity is expected to start.
        X350Cameras.rowView(storage, row(storage, "storage_setting_item_load_native_video_file")).performClick();
        // Runs the click's queued main-thread work so the toast exists before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(storage.getString(StringResourceIds.storage_cannot_load_video_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(storage).getNextStartedActivity());
    }

    /** The SD card page of this camera, opened from its settings menu. */
    private X35DevSettingStorageActivity open(String camera) throws Exception {
        cameras.start(camera);
        // The device id is the spec's first space-separated token, e.g. "7501" from "7501 1
        // version=...".
        String did = camera.split(" ")[0];
        cameras.connected(did);
        X35DevSettingSingleActivity menu = Robolectric.buildActivity(X35DevSettingSingleActivity.class,
                X350Cameras.settingIntent(X35DevSettingSingleActivity.class, did)).setup().get();
        X350Cameras.until(() -> row(menu, "setting_item_single_storage_setting") >= 0);
        Intent open = click(menu, row(menu, "setting_item_single_storage_setting"));
        assertEquals(X35DevSettingStorageActivity.class.getName(), open.getComponent().getClassName());
        X35DevSettingStorageActivity storage = Robolectric.buildActivity(X35DevSettingStorageActivity.class, open).setup().get();
        // Waiting for the videos row means the storage list has loaded, so callers can look up
        // rows at once.
        X350Cameras.until(() -> row(storage, "storage_setting_item_load_native_video_file") >= 0);
        return storage;
    }

    private static X35DevSettingDataBindingAdapter rows(android.app.Activity screen) {
        return (X35DevSettingDataBindingAdapter) ((RecyclerView) screen.findViewById(R.id.common_list_rv)).getAdapter();
    }

    /**
     * Linear scan: the first position whose item tag equals the tag, or -1 when none does.
     */
    private static int row(android.app.Activity screen, String tag) {
        X35DevSettingDataBindingAdapter adapter = rows(screen);
        for (int i = 0; i < adapter.getData().size(); i++) {
            X35SettingItem item = adapter.getData().get(i);
            if (tag.equals(item.getItemTag())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the intent the row click started, or null. After one idle of the main looper the
     * intent is read once. Only the settings menu is then polled until an intent appears; any
     * other screen returns whatever that single read gave.
     */
    private static Intent click(android.app.Activity screen, int position) throws InterruptedException {
        X350Cameras.rowView(screen, position).performClick();
        ShadowLooper.idleMainLooper();
        // The reference lets the polling lambda store the intent it finds.
        AtomicReference<Intent> started = new AtomicReference<>(shadowOf(screen).getNextStartedActivity());
        if (started.get() == null && screen instanceof X35DevSettingSingleActivity) {
            X350Cameras.until(() -> {
                started.set(shadowOf(screen).getNextStartedActivity());
                return started.get() != null;
            });
        }
        return started.get();
    }
}
