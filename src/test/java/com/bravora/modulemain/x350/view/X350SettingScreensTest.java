/*
 * Drives the x350 setting activities under Robolectric against the cameras started in setUp, and
 * checks that each change reaches the camera by opening the page a second time and reading the
 * value back. Each test builds an activity with X350Cameras.settingIntent for a device id and
 * waits with X350Cameras.until for its list to load. It then clicks rows, switches, bottom sheets
 * or dialogs through the helpers in this class. Pages that another page opens for a result are
 * built from the intent that page started, and their result code is handed back with
 * receiveResult. Several tests call readSettings before opening a page, so the device's options
 * are queried first, as the advanced page does.
 */
package com.bravora.modulemain.x350.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.modulemain.R;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.X35DevSettingNightModeVM;
import com.bravora.modulemain.x350.view.adapter.X35DevSettingDataBindingAdapter;
import com.bravora.modulemain.x350.view.dialog.X35DevSettingSelectTimeDialog;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * The x350 setting screens of a camera, opened as the device list opens them, each changing a
 * setting on the camera stand-in and reading it back.
 */
@RunWith(RobolectricTestRunner.class)
public class X350SettingScreensTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own set of cameras, started
     * in setUp and stopped in tearDown.
     */
    private final X350Cameras cameras = new X350Cameras();
    /**
     * The connected device 7001; the no-argument readSettings queries it, and tests on 7002 or
     * 7003 connect their own wrapper instead.
     */
    private DeviceWrapper wrapper;

    @Before
    public void setUp() throws Exception {
        // Three cameras with their starting settings, and the asserted values come from here:
        // timeZone=800 shows as GMT +8:00, wifiChannel=6 shows as 6, and signalStrength_0=80 shows
        // as 80%. The SSID is passed through EncryptionUtil.encrypt, while the Wi-Fi page is
        // expected to show plain HomeNet.
        cameras.start("7001 1 timeZone=800 daylightSaving=false daylightSavingZone=\"EU\" voicePromptEnabled=false voiceLanguage=\"english\" lightAlarmEnabled=false lightAlarmDuration=10"
                + " wifiEnabled=true wifiChannel=6 wifiSsid=\"" + EncryptionUtil.encrypt("HomeNet") + "\"",
                "7002 1 version=\"V2.1.0\" hardwareVersion=\"H1\" model=\"X350\" mac=\"00:11:22:33:44:55\""
                + " wifiChannel=3 username=\"ann\" signalStrength_0=80",
                "7003 1 frameFlip=false frameMirror=false callVolume=40 humanDetectBorder=true timeZone=800 pushEnabled=true pushInterval=0 mode=\"auto\"");
        // Only 7001 is connected here; the other two are connected inside the tests that use them.
        wrapper = cameras.connected("7001");
    }

    @After
    public void tearDown() {
        cameras.stop();
    }

    /**
     * Every setting page lists its rows in common_list_rv with this adapter type; the cast fails
     * if a page binds another adapter.
     */
    private static X35DevSettingDataBindingAdapter list(Activity screen) {
        RecyclerView recycler = screen.findViewById(R.id.common_list_rv);
        return (X35DevSettingDataBindingAdapter) recycler.getAdapter();
    }

    /**
     * Returns the first checked row, or null while the list is still empty; until polls on that
     * null, because single-choice pages such as the zone list mark one row only after their data
     * arrives.
     */
    private static X35SettingItem checked(X35DevSettingDataBindingAdapter adapter) {
        for (X35SettingItem item : adapter.getData()) {
            if (item.isChecked()) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void timeZoneAndDaylightSavingAreSetOnTheCameraAndReadBack() throws Exception {
        ActivityController<X35DevSettingTimeZoneActivity> controller = Robolectric.buildActivity(
                X35DevSettingTimeZoneActivity.class,
                X350Cameras.settingIntent(X35DevSettingTimeZoneActivity.class, "7001")).setup();
        X35DevSettingTimeZoneActivity screen = controller.get();
        X35DevSettingDataBindingAdapter adapter = list(screen);
        // The zone list fills asynchronously, so the checked row is awaited before its title is
        // read.
        X350Cameras.until(() -> checked(adapter) != null);
        assertEquals("GMT +8:00", checked(adapter).getTitle());

        // search the zone, choose it, leave the page: the camera is told
        ((EditText) screen.findViewById(R.id.timezone_search_edit)).setText("+9:00");
        // Typing into the search field filters the list; +9:00 is expected to match exactly one
        // zone.
        X350Cameras.until(() -> adapter.getData().size() == 1);
        RecyclerView recycler = screen.findViewById(R.id.common_list_rv);
        // Pending main-looper work is run so the list binds its rows;
        // findViewHolderForAdapterPosition gives null for rows not yet laid out.
        layout(recycler);
        // Adapter positions count header views first, so the first zone row after the search sits
        // at getHeaderLayoutCount().
        recycler.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()).itemView.performClick();
        // Leaving the page is what sends the chosen zone to the camera; the test waits for the
        // page to finish and expects RESULT_OK.
        screen.onBackPressed();
        X350Cameras.until(screen::isFinishing);
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());

        // opened again, the page reads the camera's zone
        X35DevSettingTimeZoneActivity again = Robolectric.buildActivity(X35DevSettingTimeZoneActivity.class,
                X350Cameras.settingIntent(X35DevSettingTimeZoneActivity.class, "7001")).setup().get();
        X35DevSettingDataBindingAdapter reread = list(again);
        X350Cameras.until(() -> checked(reread) != null);
        assertEquals("GMT +9:00", checked(reread).getTitle());
        // A fresh page starts with no search text, so it lists all zones again, more than 30 of
        // them, with +9:00 now the checked one.
        assertTrue(reread.getData().size() > 30);

        // daylight saving: turned on, the camera keeps it
        X35DevSettingDayLightTimeActivity daylight = Robolectric.buildActivity(X35DevSettingDayLightTimeActivity.class,
                X350Cameras.settingIntent(X35DevSettingDayLightTimeActivity.class, "7001")).setup().get();
        X35DevSettingDataBindingAdapter rows = list(daylight);
        // Rows are found by tag; the switch row appears only once the page has read the camera.
        X350Cameras.until(() -> row(rows, "daylight_time_switch") != null);
        assertFalse(row(rows, "daylight_time_switch").isChecked());
        // The last row shows the zone name taken from daylightSavingZone.
        assertEquals("EU", rows.getData().get(rows.getData().size() - 1).getRightText());
        RecyclerView daylightList = daylight.findViewById(R.id.common_list_rv);
        layout(daylightList);
        // The switch view inside the row is clicked, not the row itself, because the row click and
        // the switch are handled apart.
        daylightList.findViewHolderForAdapterPosition(rows.getData().indexOf(row(rows, "daylight_time_switch")))
                .itemView.findViewById(R.id.setting_check_switch).performClick();
        // The row turns checked only after the change has gone through, so the test waits rather
        // than asserting at once.
        X350Cameras.until(() -> row(rows, "daylight_time_switch").isChecked());
        X35DevSettingDataBindingAdapter again2 = list(Robolectric.buildActivity(X35DevSettingDayLightTimeActivity.class,
                X350Cameras.settingIntent(X35DevSettingDayLightTimeActivity.class, "7001")).setup().get());
        X350Cameras.until(() -> row(again2, "daylight_time_switch") != null);
        assertTrue(row(again2, "daylight_time_switch").isChecked());
    }

    @Test
    public void gatewayTimePageShowsTheZoneSetOnTheCameraAndSyncsItsClock() throws Exception {
        // 7003's settings are read first, then the gateway page is opened for the same device.
        readSettings(cameras.connected("7003"));
        X35DevSettingGwTimeSettingActivity screen = Robolectric.buildActivity(X35DevSettingGwTimeSettingActivity.class,
                X350Cameras.settingIntent(X35DevSettingGwTimeSettingActivity.class, "7003")).setup().get();
        X35DevSettingDataBindingAdapter rows = list(screen);
        X350Cameras.until(() -> row(rows, "base_station_setting_timezone") != null);
        assertEquals("GMT +8:00", row(rows, "base_station_setting_timezone").getRightText());

        // the zone row opens the time zone page; there +9:00 is chosen, and back here the row shows it
        RecyclerView recycler = screen.findViewById(R.id.common_list_rv);
        // The zone row starts the time zone page for a result instead of changing anything itself.
        click(recycler, rows.getData().indexOf(row(rows, "base_station_setting_timezone")));
        // peek only looks; the next line takes the started intent off the queue.
        X350Cameras.until(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent opened = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The zone page is built from that very intent, so it sees the extras the gateway page put
        // in.
        X35DevSettingTimeZoneActivity zones = Robolectric.buildActivity(X35DevSettingTimeZoneActivity.class, opened).setup().get();
        X35DevSettingDataBindingAdapter zoneRows = list(zones);
        X350Cameras.until(() -> checked(zoneRows) != null);
        ((EditText) zones.findViewById(R.id.timezone_search_edit)).setText("+9:00");
        X350Cameras.until(() -> zoneRows.getData().size() == 1);
        // As on the zone page above, the single match after the search sits right after the header
        // views.
        click(zones.findViewById(R.id.common_list_rv), zoneRows.getHeaderLayoutCount());
        zones.onBackPressed();
        X350Cameras.until(zones::isFinishing);
        // The zone page's result code goes back to the gateway page with null data, so the +9:00
        // the row then shows cannot come from the result intent.
        shadowOf(screen).receiveResult(opened, shadowOf(zones).getResultCode(), null);
        X350Cameras.until(() -> "GMT +9:00".equals(row(rows, "base_station_setting_timezone").getRightText()));

        // time sync: the camera takes the phone's time
        click(recycler, rows.getData().indexOf(row(rows, "base_station_setting_time_synchronization")));
        // A successful clock sync is seen only as the operation_succeeded toast.
        X350Cameras.until(() -> screen.getString(StringResourceIds.operation_succeeded).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pushIntervalHoursAndSwitchAreSetOnTheCameraAndReadBack() throws Exception {
        cameras.connected("7003");
        X35DevSettingPushActivity screen = Robolectric.buildActivity(X35DevSettingPushActivity.class,
                X350Cameras.settingIntent(X35DevSettingPushActivity.class, "7003")).setup().get();
        X35DevSettingDataBindingAdapter rows = list(screen);
        X350Cameras.until(() -> row(rows, "push_setting_item_push_on_off") != null);
        // pushEnabled=true in the spec makes the switch start checked.
        assertTrue(row(rows, "push_setting_item_push_on_off").isChecked());
        RecyclerView recycler = screen.findViewById(R.id.common_list_rv);

        // interval: 3 minutes picked in the sheet
        click(recycler, rows.getData().indexOf(row(rows, "push_setting_item_push_time_interval")));
        // The interval sheet is a dialog; the test waits until one holding dev_setting_list_rv is
        // showing.
        X350Cameras.until(() -> sheetList() != null);
        // Position 2 in the sheet is the option the row then shows as 3 min.
        click(sheetList(), 2);
        X350Cameras.until(() -> "3 min".equals(row(rows, "push_setting_item_push_time_interval").getRightText()));

        // hours: from 22 to 6 the next morning
        click(recycler, rows.getData().indexOf(row(rows, "push_setting_item_push_time_range")));
        X350Cameras.until(() -> ShadowDialog.getLatestDialog() instanceof X35DevSettingSelectTimeDialog);
        X35DevSettingSelectTimeDialog hours = (X35DevSettingSelectTimeDialog) ShadowDialog.getLatestDialog();
        // Wheel indexes 22 and 6 give a range that runs past midnight, shown as 22:00-06:00.
        hours.getStartWheel().setCurrentItem(22);
        hours.getEndWheel().setCurrentItem(6);
        hours.getConfirmView().performClick();
        X350Cameras.until(() -> "22:00-06:00".equals(row(rows, "push_setting_item_push_time_range").getRightText()));

        // push off, once confirmed
        layout(recycler);
        recycler.findViewHolderForAdapterPosition(rows.getData().indexOf(row(rows, "push_setting_item_push_on_off")))
                .itemView.findViewById(R.id.setting_check_switch).performClick();
        X350Cameras.until(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        ((MessageDialog) ShadowDialog.getLatestDialog()).rightButton.performClick();
        X350Cameras.until(() -> !row(rows, "push_setting_item_push_on_off").isChecked());

        // opened again, the page reads all three from the camera
        X35DevSettingDataBindingAdapter again = list(Robolectric.buildActivity(X35DevSettingPushActivity.class,
                X350Cameras.settingIntent(X35DevSettingPushActivity.class, "7003")).setup().get());
        X350Cameras.until(() -> row(again, "push_setting_item_push_on_off") != null);
        assertFalse(row(again, "push_setting_item_push_on_off").isChecked());
        assertEquals("3 min", row(again, "push_setting_item_push_time_interval").getRightText());
        assertEquals("22:00-06:00", row(again, "push_setting_item_push_time_range").getRightText());
    }

    @Test
    public void nightModeIsChosenFromThePicturePageAndReadBack() throws Exception {
        DeviceWrapper camera = cameras.connected("7003");
        readSettings(camera);
        X35DevSettingFramesActivity frames = Robolectric.buildActivity(X35DevSettingFramesActivity.class,
                X350Cameras.settingIntent(X35DevSettingFramesActivity.class, "7003")).setup().get();
        X35DevSettingDataBindingAdapter rows = list(frames);
        // Waiting on the row means the picture page has loaded its settings.
        X350Cameras.until(() -> row(rows, "frames_setting_item_night_vision_mode") != null);
        RecyclerView recycler = frames.findViewById(R.id.common_list_rv);
        click(recycler, rows.getData().indexOf(row(rows, "frames_setting_item_night_vision_mode")));
        X350Cameras.until(() -> shadowOf(frames).peekNextStartedActivityForResult() != null);
        // The night mode page is started for a result; its intent is taken so the page can be
        // built from it.
        Intent opened = shadowOf(frames).getNextStartedActivityForResult().intent;

        // the page lists the channel's modes with the camera's one marked; night is chosen
        X35DevSettingNightModeActivity page = Robolectric.buildActivity(X35DevSettingNightModeActivity.class, opened).setup().get();
        RecyclerView options = page.findViewById(R.id.common_list_rv);
        // The page lists four modes for the channel.
        X350Cameras.until(() -> options.getAdapter().getItemCount() == 4);
        // optionRow only walks children already laid out, so the list must be laid out first.
        layout(options);
        // mode="auto" in the spec makes the auto row carry the selected marker.
        X350Cameras.until(() -> optionRow(options, page.getString(StringResourceIds.night_mode_auto))
                .findViewById(R.id.night_mode_selected_tv).getVisibility() == View.VISIBLE);
        optionRow(options, page.getString(StringResourceIds.night_mode_night)).performClick();
        // A click rebinds the rows, so the list is laid out again on each poll before the marker
        // is checked.
        X350Cameras.until(() -> {
            layout(options);
            return optionRow(options, page.getString(StringResourceIds.night_mode_night))
                    .findViewById(R.id.night_mode_selected_tv).getVisibility() == View.VISIBLE;
        });
        // ViewModelProvider scoped to the page returns the page's own view model, so isSaved tells
        // when the choice has been stored before the page is left.
        X350Cameras.until(new ViewModelProvider(page).get(X35DevSettingNightModeVM.class)::isSaved);
        page.onBackPressed();
        // The result goes back to the picture page with null data, as in the gateway test.
        shadowOf(frames).receiveResult(opened, shadowOf(page).getResultCode(), null);
        // The picture page names the mode with mode_night, a different string from the option
        // title night_mode_night.
        String night = frames.getString(StringResourceIds.mode_night);
        X350Cameras.until(() -> night.equals(row(rows, "frames_setting_item_night_vision_mode").getRightText()));

        // Settings are read again so the new picture page starts from what the camera now holds.
        readSettings(camera);
        X35DevSettingDataBindingAdapter reread = list(Robolectric.buildActivity(X35DevSettingFramesActivity.class,
                X350Cameras.settingIntent(X35DevSettingFramesActivity.class, "7003")).setup().get());
        X350Cameras.until(() -> row(reread, "frames_setting_item_night_vision_mode") != null);
        assertEquals(night, row(reread, "frames_setting_item_night_vision_mode").getRightText());
    }

    /** The row of the night mode page with this title. */
    private static View optionRow(RecyclerView options, String title) {
        // Only attached children are searched, so a row scrolled off screen is not found; throwing
        // makes a missing title fail the test at once instead of yielding null.
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            if (title.equals(((android.widget.TextView) row.findViewById(R.id.night_mode_title_tv)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Reads the camera's settings as the advanced page does before it opens a page of its own. */
    private void readSettings() throws InterruptedException {
        readSettings(wrapper);
    }

    /**
     * The callback's second argument is the result code; the holder starts at -1 so until keeps
     * waiting until the callback reports 0. An AtomicInteger is used because a lambda captures
     * only effectively final variables, and its value is read by the polling lambda.
     */
    private static void readSettings(DeviceWrapper wrapper) throws InterruptedException {
        AtomicInteger answer = new AtomicInteger(-1);
        wrapper.getDevice().getOptions().newQuery().withStoredOption()
                .setCallback((host, result, extra, detail) -> answer.set(result)).commit();
        X350Cameras.until(() -> answer.get() == 0);
    }

    @Test
    public void voicePromptIsTurnedOnInALanguageAndReadBack() throws Exception {
        // 7001's settings are read first, as the advanced page does before it opens the voice
        // page.
        readSettings();
        X35DevSettingVoicePromptActivity screen = Robolectric.buildActivity(X35DevSettingVoicePromptActivity.class,
                X350Cameras.settingIntent(X35DevSettingVoicePromptActivity.class, "7001")).setup().get();
        X35DevSettingDataBindingAdapter adapter = list(screen);
        X350Cameras.until(() -> checked(adapter) != null);
        // Before the change, the checked row is the prompt row, not a language row.
        assertEquals("adv_setting_device_voice_prompt", checked(adapter).getItemTag());

        RecyclerView recycler = screen.findViewById(R.id.common_list_rv);
        layout(recycler);
        // Rows are walked from the top to the one tagged english, and that index is then used as
        // the adapter position to click.
        int english = 0;
        while (!"english".equals(adapter.getItem(english).getItemTag())) {
            english++;
        }
        recycler.findViewHolderForAdapterPosition(english).itemView.performClick();
        // The title bar action applies the choice and closes the page; the test waits for finish
        // and RESULT_OK.
        screen.findViewById(R.id.title_bar_action_btn).performClick();
        X350Cameras.until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // the camera keeps it: read again, the page opens with the language chosen
        readSettings();
        X35DevSettingVoicePromptActivity again = Robolectric.buildActivity(X35DevSettingVoicePromptActivity.class,
                X350Cameras.settingIntent(X35DevSettingVoicePromptActivity.class, "7001")).setup().get();
        X35DevSettingDataBindingAdapter reread = list(again);
        X350Cameras.until(() -> checked(reread) != null);
        // The english row is now the checked one, in place of the prompt row.
        assertEquals("english", checked(reread).getItemTag());
    }

    /** Scrolls the row at this position into the laid-out window and clicks it. */
    private static void click(RecyclerView recycler, int position) {
        // Scrolling first makes the row part of the laid-out window; without it
        // findViewHolderForAdapterPosition gives null for rows below the fold.
        recycler.scrollToPosition(position);
        layout(recycler);
        View row = recycler.findViewHolderForAdapterPosition(position).itemView;
        // The row must pass PhoneScreen.visible before it is clicked, so a row the user could not
        // see fails the test.
        assertTrue(PhoneScreen.visible(row));
        row.performClick();
    }

    /** Lets the window (the screen's or the sheet's) lay the list out at the phone's size. */
    private static void layout(RecyclerView recycler) {
        // Only the main looper is run; the layout passes and adapter updates queued there are what
        // make the rows bind.
        ShadowLooper.idleMainLooper();
    }

    /**
     * First row with this tag, or null, so until can poll for a row that loads later or only
     * appears after a switch.
     */
    private static X35SettingItem row(X35DevSettingDataBindingAdapter adapter, String tag) {
        for (X35SettingItem item : adapter.getData()) {
            if (tag.equals(item.getItemTag())) {
                return item;
            }
        }
        return null;
    }

    /** The option list of the bottom sheet shown, or null. */
    private static RecyclerView sheetList() {
        // Dialogs already closed can still be among the shown ones, hence the isShowing check; the
        // first showing dialog holding the list is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.dev_setting_list_rv) != null) {
                return dialog.findViewById(R.id.dev_setting_list_rv);
            }
        }
        return null;
    }

    private X35DevSettingLightControlActivity openLight() {
        // extra_msg carries the tag of the alarm light switch row the page opens on.
        Intent intent = X350Cameras.settingIntent(X35DevSettingLightControlActivity.class, "7001")
                .putExtra("extra_msg", "detection_setting_item_det_alarm_light_on_off");
        return Robolectric.buildActivity(X35DevSettingLightControlActivity.class, intent).setup().get();
    }

    @Test
    public void alarmLightIsTurnedOnWithADurationAndReadBack() throws Exception {
        readSettings();
        X35DevSettingLightControlActivity screen = openLight();
        X35DevSettingDataBindingAdapter adapter = list(screen);
        X350Cameras.until(() -> row(adapter, "detection_setting_item_det_alarm_light_on_off") != null);
        RecyclerView recycler = screen.findViewById(R.id.common_list_rv);
        layout(recycler);
        // The alarm light switch is the first row, position 0, and starts off since
        // lightAlarmEnabled=false.
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.setting_check_switch).performClick();
        // the camera took it: the duration row comes
        X350Cameras.until(() -> row(adapter, "detection_setting_item_det_alarm_light_duration") != null);
        click(recycler, adapter.getData().indexOf(row(adapter, "detection_setting_item_det_alarm_light_duration")));
        X350Cameras.until(() -> sheetList() != null);
        // Position 2 in the duration sheet is the option the row then shows as 30s.
        click(sheetList(), 2);
        X350Cameras.until(() -> "30s".equals(row(adapter, "detection_setting_item_det_alarm_light_duration").getRightText()));

        // Reading settings and opening a second page checks the camera kept both the switch and
        // the duration.
        readSettings();
        X35DevSettingDataBindingAdapter reread = list(openLight());
        X350Cameras.until(() -> row(reread, "detection_setting_item_det_alarm_light_duration") != null);
        assertTrue(row(reread, "detection_setting_item_det_alarm_light_on_off").isChecked());
        assertEquals("30s", row(reread, "detection_setting_item_det_alarm_light_duration").getRightText());
    }

    private X35DevSettingDataBindingAdapter openWifi() {
        return list(Robolectric.buildActivity(X35DevSettingGwWifiSettingActivity.class,
                X350Cameras.settingIntent(X35DevSettingGwWifiSettingActivity.class, "7001")).setup().get());
    }

    @Test
    public void wifiChannelAndSwitchAreSetOnTheCameraAndReadBack() throws Exception {
        readSettings();
        X35DevSettingGwWifiSettingActivity screen = Robolectric.buildActivity(X35DevSettingGwWifiSettingActivity.class,
                X350Cameras.settingIntent(X35DevSettingGwWifiSettingActivity.class, "7001")).setup().get();
        X35DevSettingDataBindingAdapter adapter = list(screen);
        X350Cameras.until(() -> row(adapter, "base_station_setting_wifi_connect") != null);
        // The SSID was given encrypted, so this checks the page shows it as plain HomeNet.
        assertEquals("HomeNet", row(adapter, "base_station_setting_wifi_connect").getRightText());
        // wifiChannel=6 from the spec.
        assertEquals("6", row(adapter, "base_station_setting_signal_path").getRightText());

        // the Wi-Fi channel, picked in the sheet
        RecyclerView recycler = screen.findViewById(R.id.common_list_rv);
        click(recycler, adapter.getData().indexOf(row(adapter, "base_station_setting_signal_path")));
        X350Cameras.until(() -> sheetList() != null);
        // Position 10 in the channel sheet is the option the row then shows as 11.
        click(sheetList(), 10);
        X350Cameras.until(() -> "11".equals(row(adapter, "base_station_setting_signal_path").getRightText()));
        readSettings();
        // A second page opened after readSettings shows 11, so the camera kept the channel, not
        // just this page's row.
        assertEquals("11", row(openWifi(), "base_station_setting_signal_path").getRightText());

        // Wi-Fi off: the channel and network rows go, and the camera keeps it off
        layout(recycler);
        // The switch row is found again by tag, since its position is taken from the current list.
        int switchRow = adapter.getData().indexOf(row(adapter, "base_station_setting_wifi_switch"));
        recycler.findViewHolderForAdapterPosition(switchRow).itemView.findViewById(R.id.setting_check_switch).performClick();
        // With Wi-Fi off only two rows remain in the list.
        X350Cameras.until(() -> adapter.getData().size() == 2);
        readSettings();
        X35DevSettingDataBindingAdapter reread = openWifi();
        X350Cameras.until(() -> row(reread, "base_station_setting_wifi_switch") != null);
        assertEquals(false, row(reread, "base_station_setting_wifi_switch").isChecked());
        // The reopened page also shows only two rows, so the camera kept Wi-Fi off.
        assertEquals(2, reread.getData().size());
    }

    private static X35DevSettingDataBindingAdapter openAbout() {
        return list(Robolectric.buildActivity(X35DevSettingAboutActivity.class,
                X350Cameras.settingIntent(X35DevSettingAboutActivity.class, "7002")).setup().get());
    }

    /**
     * Finds a row by its shown title rather than its tag, since the about rows are checked by
     * their label strings; null when no row has the title.
     */
    private static String value(X35DevSettingDataBindingAdapter adapter, String title) {
        for (X35SettingItem item : adapter.getData()) {
            if (title.equals(item.getTitle())) {
                return item.getRightText();
            }
        }
        return null;
    }

    @Test
    public void aboutShowsTheCameraAndSetsItsWifiChannel() throws Exception {
        DeviceWrapper camera = cameras.connected("7002");
        readSettings(camera);
        X35DevSettingAboutActivity screen = Robolectric.buildActivity(X35DevSettingAboutActivity.class,
                X350Cameras.settingIntent(X35DevSettingAboutActivity.class, "7002")).setup().get();
        X35DevSettingDataBindingAdapter adapter = list(screen);
        // The channel row is awaited as the sign the list has loaded.
        X350Cameras.until(() -> row(adapter, "base_station_setting_signal_path") != null);
        assertEquals("V2.1.0", value(adapter, screen.getString(StringResourceIds.firmware_version)));
        assertEquals("X350", value(adapter, screen.getString(StringResourceIds.device_model)));
        // The device id row shows the did the page was opened with.
        assertEquals("7002", value(adapter, screen.getString(StringResourceIds.device_id)));
        // signalStrength_0=80 is shown with a percent sign.
        assertEquals("80%", value(adapter, screen.getString(StringResourceIds.wifi_signal)));
        assertEquals("00:11:22:33:44:55", value(adapter, screen.getString(StringResourceIds.mac_address)));

        RecyclerView recycler = screen.findViewById(R.id.common_list_rv);
        click(recycler, adapter.getData().indexOf(row(adapter, "base_station_setting_signal_path")));
        X350Cameras.until(() -> sheetList() != null);
        // Position 8 in the channel sheet is the option the row then shows as 9.
        click(sheetList(), 8);
        X350Cameras.until(() -> "9".equals(row(adapter, "base_station_setting_signal_path").getRightText()));
        readSettings(camera);
        X35DevSettingDataBindingAdapter reread = openAbout();
        X350Cameras.until(() -> row(reread, "base_station_setting_signal_path") != null);
        assertEquals("9", row(reread, "base_station_setting_signal_path").getRightText());
    }

    @Test
    public void pictureReversalAndCallVolumeAreSetOnTheCameraAndReadBack() throws Exception {
        DeviceWrapper camera = cameras.connected("7003");
        readSettings(camera);
        X35DevSettingFramesActivity screen = Robolectric.buildActivity(X35DevSettingFramesActivity.class,
                X350Cameras.settingIntent(X35DevSettingFramesActivity.class, "7003")).setup().get();
        X35DevSettingDataBindingAdapter adapter = list(screen);
        X350Cameras.until(() -> row(adapter, "frames_setting_item_frame_reversal") != null);
        // frameFlip=false and frameMirror=false in the spec leave the reversal switch off.
        assertFalse(row(adapter, "frames_setting_item_frame_reversal").isChecked());
        // callVolume=40 from the spec.
        assertEquals("40", row(adapter, "frames_setting_item_dev_call_volume").getRightText());
        // the night vision row names the camera's light mode from the mode lists filled at start
        assertEquals(screen.getString(StringResourceIds.mode_auto), row(adapter, "frames_setting_item_night_vision_mode").getRightText());

        RecyclerView recycler = screen.findViewById(R.id.common_list_rv);
        layout(recycler);
        // Only the reversal switch is clicked; it then reads back checked on a fresh page.
        recycler.findViewHolderForAdapterPosition(adapter.getData().indexOf(row(adapter, "frames_setting_item_frame_reversal")))
                .itemView.findViewById(R.id.setting_check_switch).performClick();
        click(recycler, adapter.getData().indexOf(row(adapter, "frames_setting_item_dev_call_volume")));
        X350Cameras.until(() -> sheetList() != null);
        // Position 4 in the volume sheet is the option the row then shows as 80.
        click(sheetList(), 4);
        X350Cameras.until(() -> "80".equals(row(adapter, "frames_setting_item_dev_call_volume").getRightText()));

        // Settings are read again so the reopened page shows what the camera now holds for both
        // values.
        readSettings(camera);
        X35DevSettingDataBindingAdapter reread = list(Robolectric.buildActivity(X35DevSettingFramesActivity.class,
                X350Cameras.settingIntent(X35DevSettingFramesActivity.class, "7003")).setup().get());
        X350Cameras.until(() -> row(reread, "frames_setting_item_frame_reversal") != null);
        assertTrue(row(reread, "frames_setting_item_frame_reversal").isChecked());
        assertEquals("80", row(reread, "frames_setting_item_dev_call_volume").getRightText());
    }
}
