/*
 * Opens the detection alarm page by its route against a fake doorbell seeded with motion on and
 * the standard work mode, and checks that those values show as checked rows. It then taps the
 * real-time row, confirms the dialog and polls until the doorbell reports realtime and the row is
 * checked. Rows are found by item tag in the list adapter's data. rowView requires the row to be
 * visible in the window, so each click is one a user could make.
 */
package com.bravora.modulemain.feature.binocular.mvvm.view;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.view.adapter.X35DevSettingDataBindingAdapter;
import com.chenenyu.router.Router;
import com.chenenyu.router.registry.RouteRegistry;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The doorbell's detection alarm page, opened by its route (as the live view's float layer opens
 * it): it shows the doorbell's alarm switch and mode, and the real-time mode, confirmed, is set
 * on the doorbell.
 */
@RunWith(RobolectricTestRunner.class)
public class X35DevSettingBinocularDetectionAlarmActivityTest {

    private final SettingsTestSupport world = new SettingsTestSupport();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        world.stop();
    }

    @Test
    public void readsTheAlarmAndSetsTheRealTimeMode() throws Exception {
        // Seeds motionEnabled=true and workMode standard, which the on/off and standard rows must
        // show checked.
        DeviceWrapper doorbell = world.start("5331", 1, "version=\"2.1.0\"", "motionEnabled=true", "workMode=\"standard\"");
        // Fills Router's table from RouteRegistry so the page's route resolves.
        Map<String, Class<?>> table = new HashMap<>();
        new RouteRegistry().register(table);
        Router.handleRouteTable(routes -> routes.putAll(table));
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        Router.build("com.bravora.modulemain.feature.binocular.mvvm.view.X35DevSettingBinocularDetectionAlarmActivity")
                .with("uid_key", "5331").with("channel", 0).go(launcher);
        Intent intent = SettingsTestSupport.started(launcher, X35DevSettingBinocularDetectionAlarmActivity.class);
        X35DevSettingBinocularDetectionAlarmActivity page = world.build(X35DevSettingBinocularDetectionAlarmActivity.class, intent);
        // Rows arrive after the page has read the doorbell, so the real-time row is awaited before
        // any check.
        until(() -> row(page, "detection_setting_item_det_alarm_real_time_mode") >= 0);
        assertTrue(rows(page).get(row(page, "detection_setting_item_det_alarm_on_off")).isChecked());
        assertTrue(rows(page).get(row(page, "detection_setting_item_det_alarm_standard_mode")).isChecked());

        // The click raises a MessageDialog; draining the looper shows it before its confirm button
        // is pressed.
        rowView(page, row(page, "detection_setting_item_det_alarm_real_time_mode")).performClick();
        ShadowLooper.idleMainLooper();
        ((MessageDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        // Polls a fresh reread, so the mode comes from the doorbell and not from the page.
        until(() -> {
            try {
                return "realtime".equals(SettingsTestSupport.reread(doorbell).getWorkMode(false));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // The page's own row is polled separately, since its checked state can change after the
        // doorbell's.
        until(() -> rows(page).get(row(page, "detection_setting_item_det_alarm_real_time_mode")).isChecked());
    }

    private static List<X35SettingItem> rows(Activity page) {
        RecyclerView list = page.findViewById(R.id.common_list_rv);
        return ((X35DevSettingDataBindingAdapter) list.getAdapter()).getData();
    }

    /**
     * Index of the first row with this tag, or -1, which makes the get calls that use it throw.
     */
    private static int row(Activity page, String tag) {
        List<X35SettingItem> rows = rows(page);
        for (int i = 0; i < rows.size(); i++) {
            if (tag.equals(rows.get(i).getItemTag())) {
                return i;
            }
        }
        return -1;
    }

    /** The row at {@code position} as the laid-out window shows it. */
    private static View rowView(Activity page, int position) {
        // PhoneScreen.texts runs before the view holder is looked up; its result is not used.
        PhoneScreen.texts(page);
        RecyclerView list = page.findViewById(R.id.common_list_rv);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The row must be visible in the window, not only bound.
        assertTrue(PhoneScreen.visible(row));
        return row;
    }
}
