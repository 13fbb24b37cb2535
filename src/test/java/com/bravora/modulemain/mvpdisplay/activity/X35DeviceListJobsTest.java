package com.bravora.modulemain.mvpdisplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.SimpleInputDialog;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.share.DeviceShareActivity;
import com.bravora.modulemain.alertmessage.AlertMessageDisplayActivity;
import com.bravora.modulemain.dialog.X35ListMoreDialog;
import com.bravora.modulemain.x350.view.X35DevSettingSingleActivity;
import com.bravora.modulesrc.SrcStringManager;
import com.dalvafen.device.AddFromHome;
import com.dalvafen.device.activity.scan.CodeScanActivity;
import com.dalvafen.device.activity.scan.ShadowClosingParcelFileDescriptor;
import com.dalvafen.device.activity.scan.ShadowRewindingBitmapFactory;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelogin.LoginTestSupport;
import com.dalvafen.modulelogin.business.MainLoginActivity;
import com.dalvafen.modulelogin.view.JALoginEditText;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/** The device list's jobs on a camera row, from the home screen's devices tab. */
@RunWith(RobolectricTestRunner.class)
public class X35DeviceListJobsTest {

    private static final String USER = "home@example.com";
    private final HomeTestSupport world = new HomeTestSupport();
    private ActivityController<X35MainActivity> home;

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        com.bravora.commonutils.prefs.HabitPrefs.setEnableCloudStore(false);
        com.bravora.commonutils.prefs.HabitPrefs.setOit4G(0);
        world.stop();
    }

    /** The home screen, which loads the list itself (its rows then follow the cameras' states). */
    private X35MainActivity openHomeOnly(int rows) throws Exception {
        home = Robolectric.buildActivity(X35MainActivity.class).setup();
        X35MainActivity activity = home.get();
        HomeTestSupport.until(() -> X35MainActivityTest.shownCameras(activity).size() == rows);
        Application app = RuntimeEnvironment.getApplication();
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // the home screen's own starts
        }
        return activity;
    }

    /** Pull to refresh reloads the account's list: a device added on the cloud meanwhile appears. */
    @Test
    public void pullToRefreshShowsADeviceAddedOnTheCloud() throws Exception {
        world.start("3101");
        X35MainActivity activity = openHomeOnly(1);
        world.addDevice("3102", "pw");
        SmartRefreshLayout refresh = activity.findViewById(R.id.root_refresh_list_srl);
        refresh.autoRefresh();
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        HomeTestSupport.until(() -> X35MainActivityTest.shownCameras(activity).contains("3102"));
    }

    /** The row's share button opens the share screen with the device. */
    @Test
    public void shareOpensTheShareScreenWithTheDevice() throws Exception {
        world.start("3111");
        X35MainActivity activity = openHomeOnly(1);
        View button = X35MainActivityTest.row(activity).findViewById(R.id.home_row_share_tv);
        assertTrue(PhoneScreen.visible(button));
        button.performClick();
        ShadowLooper.idleMainLooper();
        Intent share = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeviceShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("3111", share.getStringExtra("uid_key"));
    }

    /** Delete from the row's menu, confirmed: the device is gone from the cloud and from the list. */
    @Test
    public void deleteRemovesTheDeviceFromTheCloudAndTheList() throws Exception {
        world.start("3121");
        X35MainActivity activity = openHomeOnly(1);
        X35MainActivityTest.pickMenuItem(activity, activity.getString(com.bravora.modulesrc.SrcStringManager.SRC_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.bravora.commonutils.dialog.SizedDialog.confirmButtonId).performClick();
        HomeTestSupport.until(() -> world.cloud.deviceCount(USER) == 0);
        HomeTestSupport.until(() -> X35MainActivityTest.shownCameras(activity).isEmpty());
    }

    /** Rename from the row's menu: the new name is on the cloud and in the row. */
    @Test
    public void renameSetsTheNameOnTheCloudAndInTheRow() throws Exception {
        // the edit dialog keeps the device's stored password, which must meet the password rule
        world.start().addDevice("3131", "pass123");
        X35MainActivity activity = openHomeOnly(1);
        edit(activity, 0, "Cam3131", "Garden");
        HomeTestSupport.until(() -> "Garden".equals(world.cloud.deviceValue(USER, "3131", "nickname")));
        backHome();
        HomeTestSupport.until(() -> {
            View row = X35MainActivityTest.cameraRow(activity, "3131");
            return row != null && PhoneScreen.texts(row).contains("Garden");
        });
    }

    /** The device password changed in the row's edit dialog is the device's stored password on the cloud and in the list. */
    @Test
    public void passwordChangedInTheEditDialogIsStored() throws Exception {
        world.start().addDevice("3171", "pass123");
        X35MainActivity activity = openHomeOnly(1);
        edit(activity, 1, "pass123", "pass456");
        HomeTestSupport.until(() -> "pass456".equals(world.cloud.deviceValue(USER, "3171", "device_password")));
        backHome();
        HomeTestSupport.until(() -> "pass456".equals(DeviceListManager.getInstance()
                .findDevice("3171").getInfo().getDevice_password()));
    }

    /** Opens the row's edit dialog, replaces the text of its {@code field}th entry and saves. */
    private static void edit(X35MainActivity activity, int field, String was, String text) throws InterruptedException {
        X35MainActivityTest.pickMenuItem(activity, activity.getString(com.bravora.modulesrc.SrcStringManager.SRC_edit));
        Dialog edit = ShadowDialog.getLatestDialog();
        assertTrue(edit instanceof com.bravora.modulemain.dialog.X35DeviceEditDialog);
        PhoneScreen.texts(edit);
        androidx.recyclerview.widget.RecyclerView items = edit.findViewById(R.id.Oj);
        android.widget.EditText entry = firstEdit(items.getChildAt(field));
        assertTrue(PhoneScreen.visible(entry));
        assertEquals(was, entry.getText().toString());
        entry.setText(text);
        edit.findViewById(R.id.V3).performClick();
    }

    /** The edit dialog returns to the home screen (single task), which reloads the list. */
    private void backHome() throws InterruptedException {
        Intent[] back = new Intent[1];
        HomeTestSupport.until(() -> (back[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(X35MainActivity.class.getName(), back[0].getComponent().getClassName());
        home.newIntent(back[0]);
    }

    private static android.widget.EditText firstEdit(View view) {
        if (view instanceof android.widget.EditText) {
            return (android.widget.EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.EditText found = firstEdit(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A camera whose cloud plan ends within a week: once it is online the list prompts that the plan expires. */
    @Test
    public void cloudPlanEndingThisWeekIsPrompted() throws Exception {
        world.start("3141");
        // the account has the cloud feature, the camera can record to the cloud (capability 8),
        // and its plan began 27 days ago and ends in 3
        com.bravora.commonutils.prefs.HabitPrefs.setEnableCloudStore(true);
        // the prompts already shown are kept in the JVM's first preferences: none for this camera yet
        com.bravora.commonutils.prefs.HabitPrefs.setServicePromptInfo("[]");
        world.cloud.setCapabilities(USER, "3141", 8);
        long now = System.currentTimeMillis() / 1000;
        world.cloud.addCloudService(USER, "3141", 0, now - 27 * 86400, now + 3 * 86400, false);
        openHomeOnly(1);
        HomeTestSupport.until(() -> ShadowDialog.getLatestDialog() instanceof com.bravora.modulemain.dialog.CloudExpirePromptDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    /** A 4G camera whose SIM card the carrier stopped: a tap on its row shows the notice instead of live view. */
    @Test
    public void stoppedFourGCardIsNoticedOnTheRow() throws Exception {
        world.start("3161 simType=\"physical\" iccid=\"89860161\" simSignal=4");
        // a 4G camera (capability 13) whose card's package has run out
        world.cloud.setCapabilities(USER, "3161", 13);
        world.cloud.addSimCard("89860161", "13800000161", 0, System.currentTimeMillis() - 86400000L, true, "");
        world.cloud.stopSimCard("89860161");
        com.bravora.commonutils.prefs.HabitPrefs.setOit4G(1);
        X35MainActivity activity = openHomeOnly(1);
        com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper camera =
                DeviceListManager.getInstance().findDevice("3161");
        HomeTestSupport.until(() -> camera.getLTE().isPremium());
        X35MainActivityTest.row(activity).findViewById(R.id.home_row_major_fl).performClick();
        ShadowLooper.idleMainLooper();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof com.bravora.commonutils.dialog.MessageDialog && notice.isShowing());
        assertEquals(activity.getString(com.bravora.modulesrc.SrcStringManager.SRC_share_open_tip, camera.getNickname()),
                ((com.bravora.commonutils.dialog.MessageDialog) notice).messageView.getText().toString());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Runs the main looper, its clock going on in steps, until the condition holds. */
    private static void passing(java.util.function.BooleanSupplier condition) throws InterruptedException {
        HomeTestSupport.until(() -> {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** The screen {@code top} that the home opened closes by itself (the clock going on): the home comes back. */
    private void closeToHome(ActivityController<?> top) throws InterruptedException {
        passing(() -> top.get().isFinishing());
        LoginTestSupport.close(top, home);
    }

    /**
     * The cloud ends the session (delayed cloud): its prompt confirmed and the account signed in
     * again on the login screen, the new home lists the account's camera.
     */
    @Test
    public void signingInAgainAfterTheExpiredLoginListsTheCameras() throws Exception {
        world.start("3201");
        world.cloud.delayMillis = 150;
        X35MainActivity activity = openHomeOnly(1);
        world.cloud.revokeToken(world.token);
        ((SmartRefreshLayout) activity.findViewById(R.id.root_refresh_list_srl)).autoRefresh();
        String expired = activity.getString(com.bravora.modulesrc.StringResourceIds.invalidTokenTip);
        passing(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing()
                && PhoneScreen.texts(ShadowDialog.getLatestDialog()).contains(expired));
        PhoneScreen.tap(((MessageDialog) ShadowDialog.getLatestDialog()).rightButton);
        MainLoginActivity login = LoginTestSupport.openOver(home, MainLoginActivity.class).get();
        home.destroy();

        passing(() -> PhoneScreen.visible(login.findViewById(com.dalvafen.modulelogin.R.id.login_psw_tab)));
        PhoneScreen.tap(login.findViewById(com.dalvafen.modulelogin.R.id.login_psw_tab));
        passing(() -> PhoneScreen.visible(login.findViewById(com.dalvafen.modulelogin.R.id.b0)));
        ((JALoginEditText) login.findViewById(com.dalvafen.modulelogin.R.id.a)).setText(USER);
        ((JALoginEditText) login.findViewById(com.dalvafen.modulelogin.R.id.b0)).setText("pw");
        PhoneScreen.tap(login.findViewById(com.dalvafen.modulelogin.R.id.V));
        PhoneScreen.tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent[] main = new Intent[1];
        passing(() -> (main[0] = Shadows.shadowOf(login).getNextStartedActivity()) != null);
        home = Robolectric.buildActivity(X35MainActivity.class, main[0]).setup();
        X35MainActivity again = home.get();
        passing(() -> X35MainActivityTest.shownCameras(again).contains("3201"));
    }

    /**
     * Another account takes up a share by scanning its QR from the album (home "+", "Scan QR
     * code"; delayed cloud): back on the home, the shared camera shows.
     */
    @Test
    @Config(shadows = {ShadowRewindingBitmapFactory.class, ShadowClosingParcelFileDescriptor.class})
    public void sharedCameraTakenUpByScanShowsOnReturn() throws Exception {
        world.start("3211");
        HomeTestSupport.Answer<BaseInfo> share = new HomeTestSupport.Answer<>();
        world.api.getTokenModule().getShareQRCode(world.token, "3211", 1, 3600L, 3600L, BaseInfo.class, share);
        String link = JsonParser.parseString(share.await().value.getResult()).getAsJsonObject().get("url").getAsString();
        world.signUp("taker@example.com");
        world.cloud.delayMillis = 150;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        X35MainActivity activity = openHomeOnly(0);
        // the home's own load of the (empty) list is done before the user scans
        passing(() -> !DeviceListManager.getInstance().isLoading());

        PhoneScreen.tap(activity.findViewById(R.id.left_add_ib));
        ViewGroup menu = (ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        PhoneScreen.tap(menu.getChildAt(1));
        ActivityController<CodeScanActivity> scanner = LoginTestSupport.openOver(home, CodeScanActivity.class);
        PhoneScreen.tap(scanner.get().findViewById(com.dalvafen.device.R.id.ll_scan_album));
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(scanner.get()).getNextStartedActivityForResult();
        Shadows.shadowOf(scanner.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(AddFromHome.albumPicture(link)));
        closeToHome(scanner);
        passing(() -> X35MainActivityTest.shownCameras(activity).contains("3211"));
    }

    /** A camera renamed in its settings menu's header (delayed cloud): back on the home, its row shows the new name. */
    @Test
    public void renamedInItsSettingsTheRowShowsTheNewName() throws Exception {
        world.start("3221");
        world.cloud.delayMillis = 150;
        X35MainActivity activity = openHomeOnly(1);
        X35MainActivityTest.pickMenuItem(activity, activity.getString(SrcStringManager.SRC_setting));
        ActivityController<X35DevSettingSingleActivity> settings = LoginTestSupport.openOver(home, X35DevSettingSingleActivity.class);
        passing(() -> PhoneScreen.texts(settings.get()).contains("Cam3221"));
        PhoneScreen.tap(settings.get().findViewById(R.id.setting_header_name_tv));
        SimpleInputDialog rename = (SimpleInputDialog) ShadowDialog.getLatestDialog();
        rename.inputField.setText("Porch");
        PhoneScreen.tap(rename.rightButton);
        passing(() -> PhoneScreen.texts(settings.get()).contains("Porch"));
        PhoneScreen.tap(settings.get().findViewById(R.id.title_bar_back_btn));
        closeToHome(settings);
        passing(() -> {
            View row = X35MainActivityTest.cameraRow(activity, "3221");
            return row != null && PhoneScreen.texts(row).contains("Porch");
        });
    }

    /** The row's "Messages" (delayed cloud): the camera's alarm screen shows its alarms of today, not those of days before. */
    @Test
    public void messagesShowsTheCamerasAlarmsOfToday() throws Exception {
        world.start("3241");
        long now = System.currentTimeMillis() / 1000;
        world.cloud.addAlarm("3241", "md", 0, now - 60);
        world.cloud.addAlarm("3241", "hd", 0, now - 30);
        world.cloud.addAlarm("3241", "md", 0, now - 3 * 24 * 3600);
        world.cloud.delayMillis = 150;
        X35MainActivity activity = openHomeOnly(1);
        // the row's Messages shows enabled once the home has reached the camera
        View[] button = new View[1];
        passing(() -> X35MainActivityTest.cameraRow(activity, "3241") != null
                && (button[0] = X35MainActivityTest.cameraRow(activity, "3241").findViewById(R.id.home_row_message_tv)).isEnabled());
        PhoneScreen.tap(button[0]);
        AlertMessageDisplayActivity messages = LoginTestSupport.openOver(home, AlertMessageDisplayActivity.class).get();
        androidx.recyclerview.widget.RecyclerView list = messages.findViewById(R.id.Vm);
        passing(() -> list.getChildCount() == 2 && PhoneScreen.visible(list.getChildAt(0)) && PhoneScreen.visible(list.getChildAt(1)));
        assertTrue(PhoneScreen.texts(list).contains(messages.getString(R.string.x35_message_type, "hd")));
    }

    /** "Move to top" in the second camera's menu: that camera's row comes first, the menu closes. */
    @Test
    public void moveToTopPutsTheCameraFirst() throws Exception {
        world.start("3251", "3252");
        X35MainActivity activity = openHomeOnly(2);
        String second = X35MainActivityTest.shownCameras(activity).get(1);
        // the list scrolled (as a finger does) to show the second row whole
        View row = X35MainActivityTest.cameraRow(activity, second);
        ((androidx.recyclerview.widget.RecyclerView) row.getParent()).scrollBy(0, row.getTop());
        X35MainActivityTest.pickMenuItem(X35MainActivityTest.cameraRow(activity, second), activity.getString(SrcStringManager.SRC_move_to_top));
        passing(() -> second.equals(X35MainActivityTest.shownCameras(activity).get(0)));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof X35ListMoreDialog && d.isShowing()));
    }

    /** The menu's "Mapping" switch: a tap turns it over, as the menu opened again shows; a second tap turns it back. */
    @Test
    public void mappingTurnsOnAndOff() throws Exception {
        world.start("3261");
        X35MainActivity activity = openHomeOnly(1);
        // the menu offers mapping once the home has reached the camera
        passing(() -> DeviceListManager.getInstance().findDevice("3261").hasConnectedBefore());
        View more = X35MainActivityTest.row(activity).findViewById(R.id.home_row_menu_iv);
        String mapping = activity.getString(SrcStringManager.SRC_mapping);
        boolean was = mappingShown(more, mapping, false);
        assertEquals(!was, mappingShown(more, mapping, true));
        assertEquals(was, mappingShown(more, mapping, true));
    }

    /**
     * Opens the row's menu by its "more" button; with {@code tap}, taps the switch of "Mapping" (the
     * menu stays open; closing the notice that turning it off brings), closes the menu and opens it
     * again. Gives the state its switch shows.
     */
    private static boolean mappingShown(View more, String mapping, boolean tap) {
        PhoneScreen.tap(more);
        Dialog menu = ShadowDialog.getLatestDialog();
        if (tap) {
            PhoneScreen.tap(((View) PhoneScreen.find(menu.getWindow().getDecorView(), mapping).getParent()).findViewById(R.id.switchBtn));
            // a switch row leaves the menu open
            assertTrue(menu.isShowing());
            if (ShadowDialog.getLatestDialog() instanceof com.bravora.commonutils.dialog.ToggleDialog && ShadowDialog.getLatestDialog().isShowing()) {
                PhoneScreen.tap(((com.bravora.commonutils.dialog.ToggleDialog) ShadowDialog.getLatestDialog()).rightButton);
            }
            menu.dismiss();
            PhoneScreen.tap(more);
        }
        View title = PhoneScreen.find(menu.getWindow().getDecorView(), mapping);
        assertTrue(PhoneScreen.texts(menu).toString(), title != null);
        boolean on = ((com.bravora.commonutils.weight.SwitchButton) ((View) title.getParent()).findViewById(R.id.switchBtn)).isChecked();
        menu.dismiss();
        return on;
    }
}
