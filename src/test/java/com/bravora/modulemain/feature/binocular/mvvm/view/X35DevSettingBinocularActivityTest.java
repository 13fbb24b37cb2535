/*
 * Exercises the two-lens doorbell's settings menu end to end under Robolectric, against a fake
 * camera and a fake cloud. Each test gets the menu in one of three ways: by its route through
 * SettingsTestSupport, from the home screen's row menu through HomeTestSupport, or through
 * home.settingsFromHome. Rows are tapped as a finger would tap them, the started intent is read
 * from the application's shadow, and the test builds that page itself, since Robolectric only
 * records starts. Doorbell state is checked by rereading its settings inside until, because
 * replies come asynchronously. Rows are always found by item tag in the adapter's data, so the
 * helpers do not depend on row order.
 */
package com.bravora.modulemain.feature.binocular.mvvm.view;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.channel.FakeCamera;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.activity.share.DeviceShareActivity;
import com.bravora.modulemain.feature.binocular.mvvm.model.X35DevSettingBinocularViewModel;
import com.bravora.modulemain.mvpdisplay.activity.X35MainActivity;
import com.bravora.modulemain.mvpdisplay.activity.X35MainActivityTest;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.view.X35DevSettingGwTimeSettingActivity;
import com.bravora.modulemain.x350.view.X35DevSettingOneKeyCallGuideActivity;
import com.bravora.modulemain.x350.view.X35DevSettingStorageActivity;
import com.bravora.modulemain.x350.view.adapter.X35DevSettingDataBindingAdapter;
import com.bravora.modulesrc.SrcStringManager;
import com.bravora.modulesrc.StringResourceIds;
import com.chenenyu.router.Router;
import com.chenenyu.router.registry.RouteRegistry;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The two-lens doorbell's settings: opened by their route with the doorbell of the account, the
 * page reads the doorbell's settings into its rows and sets the doorbell's clock, which the
 * doorbell said was not set; opened from the home row, each row opens its page, whose settings
 * reach the doorbell, and a push's turn-off, cancelled, leaves its switch on.
 */
@RunWith(RobolectricTestRunner.class)
public class X35DevSettingBinocularActivityTest {

    /**
     * world backs the routed test and home backs the two that start from the home screen; tearDown
     * stops both after draining the looper.
     */
    private final SettingsTestSupport world = new SettingsTestSupport();
    private final HomeTestSupport home = new HomeTestSupport();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        world.stop();
        home.stop();
    }

    @Test
    public void readsTheDoorbellAndSetsItsClock() throws Exception {
        // The extra key=value strings seed the doorbell's reported state; the clock check below
        // depends on timeSynced=false.
        DeviceWrapper doorbell = world.start("5321", 1, "version=\"2.1.0\"", "timeSynced=false");
        // Fills a table from RouteRegistry and hands it to Router, so both the menu's route and
        // the routes its rows start can resolve.
        Map<String, Class<?>> table = new HashMap<>();
        new RouteRegistry().register(table);
        Router.handleRouteTable(routes -> routes.putAll(table));
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        Router.build("com.bravora.modulemain.feature.binocular.mvvm.view.X35DevSettingBinocularActivity")
                .with("uid_key", "5321").with("channel", 0).go(launcher);
        // The intent the route recorded on the launcher, replayed into the page below.
        Intent intent = SettingsTestSupport.started(launcher, X35DevSettingBinocularActivity.class);
        X35DevSettingBinocularActivity page = world.build(X35DevSettingBinocularActivity.class, intent);

        // Rows appear only after the page has read the doorbell, so this is polled rather than
        // asserted.
        until(() -> hasRow(rows(page), "setting_item_single_door_bell_setting"));
        // Rereads the doorbell's settings until the JSON under channel key "0" holds systemTime,
        // meaning the page's clock write has reached it.
        until(() -> {
            try {
                return ((DeviceOption) SettingsTestSupport.reread(doorbell)).getJson().getJSONObject("0").has("systemTime");
            } catch (InterruptedException | org.json.JSONException e) {
                // The lambda cannot throw checked exceptions, so they are rethrown as an
                // AssertionError that fails the test.
                throw new AssertionError(e);
            }
        });
        // Checked only after the doorbell was read and written, when the full row set is in place.
        assertTrue(hasRow(rows(page), "setting_item_single_about_device"));
    }

    @Test
    public void rowsFromTheHomeRowOpenTheirPagesWhoseSettingsReachTheDoorbell() throws Exception {
        // the account's doorbell, recorded on the cloud as the two-camera doorbell (kind 68)
        home.start();
        // Fake camera 5341 with password pw, matching the registration below; its flags are the
        // starting states the later steps change: button light off, detection and ring push on,
        // day/night auto.
        FakeCamera.install("5341 pw 1 binocular=true buttonLight=false forcedDemolition=true detectionPush=true doorbellRingPush=true dayNightMode=\"auto\"");
        // Registers the doorbell on the cloud for the account and waits for the callback before
        // the home screen loads.
        SettingsTestSupport.Answer<BaseInfo> added = new SettingsTestSupport.Answer<>();
        home.api.getFileApi().registerDevice(home.token, "5341", null, "admin", "pw", "Door", 68, 1, "SN5341",
                null, false, BaseInfo.class, added);
        added.await();
        home.cloud.setCapabilities("home@example.com", "5341", 26);
        ShadowBuild.setManufacturer("Xiaomi");
        // The menu opened as a user reaches it: home row, row menu, Settings.
        X35DevSettingBinocularActivity menu = menuFromHome("5341");
        // The help row is waited for as a sign that the menu has built its rows.
        until(() -> hasRow(rows(menu), "setting_item_single_help"));
        // Each pair is a row tag and the class its tap must start; the help target is taken from
        // the view model's own help intent rather than fixed here.
        String[][] pages = {
                {"setting_item_single_detection_alarm", X35DevSettingBinocularDetectionAlarmActivity.class.getName()},
                {"setting_item_single_one_key_call_guide", X35DevSettingOneKeyCallGuideActivity.class.getName()},
                {"setting_item_single_save_setting", X35DevSettingStorageActivity.class.getName()},
                {"setting_item_single_time_setting", X35DevSettingGwTimeSettingActivity.class.getName()},
                {"setting_item_single_share_device", DeviceShareActivity.class.getName()},
                {"setting_item_single_about_device", X35DevSettingBinocularAboutActivity.class.getName()},
                {"setting_item_single_help", new ViewModelProvider(menu).get(X35DevSettingBinocularViewModel.class)
                        .buildHelpIntent().getComponent().getClassName()},
        };
        for (String[] row : pages) {
            // The row tag is the failure message, so a wrong target names its row.
            assertEquals(row[0], row[1], tapRow(menu, row[0]).getComponent().getClassName());
        }
        // Slows each fake cloud answer by 150 ms for the switching steps that follow.
        home.cloud.delayMillis = 150;
        // The wrapper reread uses to fetch the doorbell's current settings from the fake camera.
        DeviceWrapper doorbell = DeviceListManager.getInstance().findDevice("5341");

        // the button light switched on: the doorbell keeps it, the page opened again shows it
        Activity settings = page(tapRow(menu, "setting_item_single_door_bell_setting"), X35DevSettingDoorbellActivity.class);
        tapSwitch(settings, "doorbell_setting_item_button_light");
        // Polls the doorbell itself, not the page, until the light reads on.
        until(() -> reread(doorbell).isButtonLightOn(false));
        back(settings);
        // A new page instance, so its checked switch must come from what it reads, not from the
        // earlier page.
        Activity again = page(tapRow(menu, "setting_item_single_door_bell_setting"), X35DevSettingDoorbellActivity.class);
        until(() -> hasRow(rows(again), "doorbell_setting_item_button_light"));
        assertTrue(item(rows(again), "doorbell_setting_item_button_light").isChecked());
        back(again);

        // the detection push switched off, once confirmed
        Activity messages = page(tapRow(menu, "setting_item_single_message_setting"), X35DevSettingBinocularPushMessageActivity.class);
        // Turning a push off raises a confirmation instead of sending at once.
        tapSwitch(messages, "item_message_detection_notify");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof MessageDialog && confirm.isShowing());
        // Only after confirm is the doorbell polled for the push being off.
        PhoneScreen.tap(((MessageDialog) confirm).confirmButton);
        until(() -> !reread(doorbell).isDetectionPushOn());
        back(messages);

        // night chosen on the picture page
        Activity picture = page(tapRow(menu, "setting_item_single_picture_sound"), X35DevSettingDoorbellNightModeActivity.class);
        // The label comes from the string resource, so the tap matches the text under any locale.
        String night = picture.getString(StringResourceIds.night_mode_night);
        // Waits until the choice is drawn in the window before tapping it.
        until(() -> PhoneScreen.find(picture.getWindow().getDecorView(), night) != null);
        PhoneScreen.tap(picture, night);
        until(() -> "night".equals(reread(doorbell).getDayNightMode(false)));
    }

    @Test
    public void aCancelledRingPushTurnOffLeavesItOnOnScreenAndOnTheDoorbell() throws Exception {
        // Device 5351 is seeded with the ring push on, so a cancelled turn-off must leave it on in
        // both places.
        home.start("5351:1:68 binocular=true doorbellRingPush=true");
        home.cloud.delayMillis = 150;
        // page also asserts the settings intent names the binocular menu.
        Activity menu = page(home.settingsFromHome("5351"), X35DevSettingBinocularActivity.class);
        until(() -> hasRow(rows(menu), "setting_item_single_message_setting"));
        Activity messages = page(tapRow(menu, "setting_item_single_message_setting"), X35DevSettingBinocularPushMessageActivity.class);
        tapSwitch(messages, "item_message_rings_doorbell");
        // Cancels the confirmation instead of confirming it.
        PhoneScreen.tap(((MessageDialog) ShadowDialog.getLatestDialog()).cancelButton);
        // Lets any reaction to the cancel run before both checks.
        ShadowLooper.idleMainLooper();
        // The on-screen switch stays on.
        assertTrue(((SwitchButton) rowView(messages, "item_message_rings_doorbell").findViewById(R.id.setting_check_switch)).isChecked());
        // The doorbell, read afresh, still has the push on.
        assertTrue(reread(DeviceListManager.getInstance().findDevice("5351")).isDoorbellRingPushOn());
    }

    /** The home screen with the account's doorbell; its row's menu, Settings: the doorbell's settings menu. */
    private X35DevSettingBinocularActivity menuFromHome(String did) throws Exception {
        X35MainActivity main = Robolectric.buildActivity(X35MainActivity.class).setup().get();
        // The home screen's row for the account's doorbell.
        View row = X35MainActivityTest.row(main);
        // Building the home screen starts activities of its own; getNextStartedActivity removes
        // one recorded start per call, so the loop empties them and started() later returns the
        // Settings tap's intent.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the home screen's own starts
        }
        // Opens the row's menu dialog, then taps the entry whose text is the Settings string.
        PhoneScreen.tap(row.findViewById(R.id.home_row_menu_iv));
        Dialog more = ShadowDialog.getLatestDialog();
        PhoneScreen.tap(PhoneScreen.find(more.getWindow().getDecorView(), main.getString(SrcStringManager.SRC_setting)));
        Intent settings = started();
        // The settings intent must carry the doorbell's uid as uid_key.
        assertEquals(did, settings.getStringExtra("uid_key"));
        return (X35DevSettingBinocularActivity) page(settings, X35DevSettingBinocularActivity.class);
    }

    /** Taps, as a finger, the row with this tag (scrolled into the window) and gives the screen it started. */
    private static Intent tapRow(Activity screen, String tag) throws InterruptedException {
        PhoneScreen.tap(rowView(screen, tag));
        // The intent of the screen the tap started, waited for because the start may be posted.
        return started();
    }

    /** Taps the switch of the row with this tag. */
    private static void tapSwitch(Activity screen, String tag) throws InterruptedException {
        // Rows arrive only after the page reads the doorbell, so the row is awaited before its
        // switch is tapped.
        until(() -> hasRow(rows(screen), tag));
        PhoneScreen.tap(rowView(screen, tag).findViewById(R.id.setting_check_switch));
    }

    private static View rowView(Activity screen, String tag) {
        RecyclerView list = screen.findViewById(R.id.common_list_rv);
        X35DevSettingDataBindingAdapter adapter = (X35DevSettingDataBindingAdapter) list.getAdapter();
        // Turns a data index into an adapter position by adding the header count: data index 2
        // with one header is position 3. A missing tag makes item null and indexOf return -1.
        int position = adapter.getData().indexOf(item(adapter.getData(), tag)) + adapter.getHeaderLayoutCount();
        // Scrolling and then draining lays the row out, so a view holder exists for that position.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent started() throws InterruptedException {
        // A one-slot array lets the polling lambda keep the intent it took; each
        // getNextStartedActivity call consumes the start it returns.
        Intent[] next = new Intent[1];
        until(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the page the intent names, asserting it is {@code screen}. */
    private static Activity page(Intent intent, Class<? extends Activity> screen) {
        // Fails if the intent names another screen, before anything is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Leaves a page by its title bar's back arrow. */
    private static void back(Activity page) throws InterruptedException {
        PhoneScreen.tap(page.findViewById(R.id.title_bar_back_btn));
        // Polls until the back arrow has made the page finish.
        until(page::isFinishing);
    }

    /**
     * Wraps the checked InterruptedException so the call can sit inside until's lambdas.
     */
    private static com.dalvafen.bussiness.device.config.DeviceSettings reread(DeviceWrapper doorbell) {
        try {
            return SettingsTestSupport.reread(doorbell);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static List<X35SettingItem> rows(Activity page) {
        RecyclerView list = page.findViewById(R.id.common_list_rv);
        return ((X35DevSettingDataBindingAdapter) list.getAdapter()).getData();
    }

    /**
     * Returns the first row whose item tag equals the tag, or null when none does.
     */
    private static X35SettingItem item(List<X35SettingItem> rows, String tag) {
        for (X35SettingItem row : rows) {
            if (tag.equals(row.getItemTag())) {
                return row;
            }
        }
        return null;
    }

    private static boolean hasRow(List<X35SettingItem> rows, String tag) {
        return item(rows, tag) != null;
    }
}
