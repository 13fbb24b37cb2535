/*
 * Checks the settings screen of recorder 7401's channel 1 after the recorder's options have been
 * read once. The zoom-and-focus row turns that channel decoder's focus-zoom direction to reversed.
 * The rest position row shows a sheet with text. Rows are found by their tag through row rather
 * than by a fixed position.
 */
package com.bravora.modulemain.x350.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.R;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.view.adapter.X35DevSettingDataBindingAdapter;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings of an NVR channel, opened as its live view opens them: the zoom and focus row turns
 * the channel's PTZ direction round, and the rest position row opens its sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class X35DevSettingNvrActivityTest {

    private final X350Cameras cameras = new X350Cameras();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        // Runs after the looper is drained, so queued work does not outlive the fixture.
        cameras.stop();
    }

    @Test
    public void zoomDirectionIsSetAndRestPositionSheetOpens() throws Exception {
        cameras.start("7401 4 ptzSupported_1=true");
        DeviceWrapper nvr = cameras.connected("7401");
        // the live view has read the recorder's settings before its settings open
        java.util.concurrent.atomic.AtomicInteger read = new java.util.concurrent.atomic.AtomicInteger(-1);
        // The holder starts at -1 so the wait below ends only once the query's callback has
        // reported result 0; a holder object is used because the lambda cannot assign a local.
        nvr.getDevice().getOptions().newQuery().setCallback((host, result, extra, detail) -> read.set(result)).commit();
        X350Cameras.until(() -> read.get() == 0);
        X35DevSettingNvrActivity screen = Robolectric.buildActivity(X35DevSettingNvrActivity.class,
                X350Cameras.settingIntent(X35DevSettingNvrActivity.class, "7401").putExtra("channel", 1)).setup().get();
        RecyclerView list = screen.findViewById(R.id.common_list_rv);
        X35DevSettingDataBindingAdapter adapter = (X35DevSettingDataBindingAdapter) list.getAdapter();
        // The adapter's rows are filled after setup, so the test polls until the tag shows.
        X350Cameras.until(() -> row(adapter, "nvr_setting_zoom_and_focus") >= 0);

        X350Cameras.rowView(screen, row(adapter, "nvr_setting_zoom_and_focus")).performClick();
        // A single click is expected to give reversed, so the direction must start unreversed.
        assertTrue(nvr.getDevice().getChannel(1).createDecoder().isFocusZoomReverse());
        X350Cameras.rowView(screen, row(adapter, "nvr_setting_ptz_seed")).performClick();
        X350Cameras.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(PhoneScreen.texts(ShadowDialog.getLatestDialog()).isEmpty());
    }

    /**
     * Returns the first position whose item tag equals the given tag, or -1 when none does, which
     * the waits above read as not loaded yet.
     */
    private static int row(X35DevSettingDataBindingAdapter adapter, String tag) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            X35SettingItem item = adapter.getData().get(i);
            if (tag.equals(item.getItemTag())) {
                return i;
            }
        }
        return -1;
    }
}
