package com.bravora.modulemain.x350.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.app.jagles.channel.FakeCamera;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.activity.share.DeviceShareActivity;
import com.bravora.modulemain.dialog.ShareModifyPwdDialog;
import com.bravora.modulemain.dialog.ShareSetPwdDialog;
import com.bravora.modulemain.mvpdisplay.activity.X35MainActivity;
import com.bravora.modulemain.mvpdisplay.activity.X35MainActivityTest;
import com.bravora.modulesrc.SrcStringManager;

import com.bradelor.moduleperson.activity.help.HelpAndFeedBackActivity;
import com.bravora.commonutils.dialog.SimpleInputDialog;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.R;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.modulelist.analytics.DeviceListManager;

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

import java.util.List;

import app.cloud.Urls;

/**
 * The settings menu of one camera, opened as the device list opens it: its header shows the
 * camera as the camera reports itself, a new name goes to the cloud, and a tapped row opens its
 * page for the same camera; its Help row, reached from the home row, shows the help page.
 */
@RunWith(RobolectricTestRunner.class)
public class X35DevSettingSingleActivityTest {

    private final X350Cameras cameras = new X350Cameras();
    private final HomeTestSupport home = new HomeTestSupport();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        cameras.stop();
        home.stop();
        HabitPrefs.setOit4G(0);
    }

    @Test
    public void headerShowsTheCameraAndRenamesItOnTheCloud() throws Exception {
        cameras.start("7202 1 version=\"2.3.1\" model=\"Q5\" frameFlip=false");
        cameras.connected("7202");
        X35DevSettingSingleActivity menu = Robolectric.buildActivity(X35DevSettingSingleActivity.class,
                X350Cameras.settingIntent(X35DevSettingSingleActivity.class, "7202")).setup().get();
        String model = menu.getString(StringResourceIds.model_prefix) + "Q5";
        X350Cameras.until(() -> PhoneScreen.texts(menu).contains(model));
        List<String> texts = PhoneScreen.texts(menu);
        assertTrue(texts.toString(), texts.contains("Cam7202")
                && texts.contains(menu.getString(StringResourceIds.device_id_prefix) + "7202")
                && texts.contains(menu.getString(StringResourceIds.firmware_version_prefix) + "2.3.1"));

        menu.findViewById(R.id.setting_header_name_tv).performClick();
        SimpleInputDialog rename = (SimpleInputDialog) ShadowDialog.getLatestDialog();
        assertTrue(PhoneScreen.texts(rename).contains("Cam7202"));
        rename.inputField.setText("Porch");
        rename.rightButton.performClick();
        X350Cameras.until(() -> PhoneScreen.texts(menu).contains("Porch"));
        assertEquals("Porch", cameras.cloud.deviceValue("ann@example.com", "7202", "nickname"));
    }

    @Test
    public void rowsOpenTheirPagesForTheCamera() throws Exception {
        cameras.start("7201 1 version=\"2.1.0\" model=\"X350\" frameFlip=false frameMirror=false");
        cameras.connected("7201");
        X35DevSettingSingleActivity menu = Robolectric.buildActivity(X35DevSettingSingleActivity.class,
                X350Cameras.settingIntent(X35DevSettingSingleActivity.class, "7201")).setup().get();
        X350Cameras.until(() -> X350Cameras.row(menu, "setting_item_single_about_device") >= 0);

        assertEquals(X35DevSettingFramesActivity.class.getName(),
                X350Cameras.open(menu, X350Cameras.row(menu, "setting_item_single_frames_setting")).getComponent().getClassName());
        Intent about = X350Cameras.open(menu, X350Cameras.row(menu, "setting_item_single_about_device"));
        assertEquals(X35DevSettingAboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("7201", about.getStringExtra("uid_key"));
    }

    /**
     * From the home row's Settings: the 4G card row opens the card's page, which shows the card;
     * the one-key call row its guide; the PTZ row the page of the PTZ's rest position and zoom.
     */
    @Test
    public void fourGOneKeyCallAndPtzRowsOpenTheirPages() throws Exception {
        home.start("7211 model=\"X350\" ptzSupported=true simType=\"physical\" iccid=\"89860211\" simSignal=4");
        home.cloud.setCapabilities("home@example.com", "7211", 13, 26);
        home.cloud.addSimCard("89860211", "13800000211", 0, System.currentTimeMillis() + 10L * 86400000L, true, "");
        HabitPrefs.setOit4G(1);
        ShadowBuild.setManufacturer("Xiaomi");
        X35DevSettingSingleActivity menu = menuFromHome("7211");
        X350Cameras.until(() -> X350Cameras.row(menu, "setting_item_single_ptz_setting") >= 0
                && X350Cameras.row(menu, "setting_item_single_4g_card_manager") >= 0);

        Activity card = page(tapRow(menu, "setting_item_single_4g_card_manager"), X35DevSetting4gCardManagerActivity.class);
        X350Cameras.until(() -> PhoneScreen.texts(card).contains("89860211"));
        back(card);
        Activity guide = page(tapRow(menu, "setting_item_single_one_key_call_guide"), X35DevSettingOneKeyCallGuideActivity.class);
        assertTrue(PhoneScreen.texts(guide).contains(guide.getString(R.string.one_key_call_guide_camera)));
        back(guide);
        Activity ptz = page(tapRow(menu, "setting_item_single_ptz_setting"), X35DevSettingNvrActivity.class);
        X350Cameras.until(() -> PhoneScreen.texts(ptz).contains(ptz.getString(StringResourceIds.zoom_focus)));
    }

    /**
     * The PTZ page's "Guard position", chosen from the home row, is kept by the camera: the list
     * started again, as a new launch starts it, opens the page showing it.
     */
    @Test
    public void ptzRestPositionShowsAfterANewLaunch() throws Exception {
        home.start("7212 model=\"X350\" ptzSupported=true");
        home.cloud.delayMillis = 150;
        Activity ptz = ptzPageFromHome("7212");
        String guard = ptz.getString(StringResourceIds.ptz_seed_guard);
        X350Cameras.until(() -> X350Cameras.row(ptz, "nvr_setting_ptz_seed") >= 0);
        PhoneScreen.tap(X350Cameras.rowView(ptz, X350Cameras.row(ptz, "nvr_setting_ptz_seed")));
        Dialog sheet = ShadowDialog.getLatestDialog();
        PhoneScreen.tap(PhoneScreen.find(sheet.getWindow().getDecorView(), guard));
        X350Cameras.until(() -> PhoneScreen.texts(ptz).contains(guard));
        back(ptz);

        // the next launch: the home loads the list again, with new devices
        DeviceListManager.getInstance().reset();
        Activity again = ptzPageFromHome("7212");
        X350Cameras.until(() -> PhoneScreen.texts(again).contains(guard));
    }

    /** The PTZ page of the camera, from its home row's Settings. */
    private Activity ptzPageFromHome(String did) throws Exception {
        X35DevSettingSingleActivity menu = menuFromHome(did);
        X350Cameras.until(() -> X350Cameras.row(menu, "setting_item_single_ptz_setting") >= 0);
        return page(tapRow(menu, "setting_item_single_ptz_setting"), X35DevSettingNvrActivity.class);
    }

    /**
     * Sharing a camera with no stored password from its settings: the password is set first (on
     * the camera and the cloud), then the share screen opens.
     */
    @Test
    public void shareOfACameraWithNoPasswordSetsOneFirst() throws Exception {
        home.start();
        FakeCamera.install("7221 \"\" 1 model=\"X350\"");
        home.addDevice("7221", "");
        X35DevSettingSingleActivity menu = menuFromHome("7221");
        home.cloud.delayMillis = 150;
        X350Cameras.until(() -> X350Cameras.row(menu, "setting_item_single_share_device") >= 0
                && DeviceListManager.getInstance().findDevice("7221").getDevice().isChannelConnected(0));

        PhoneScreen.tap(X350Cameras.rowView(menu, X350Cameras.row(menu, "setting_item_single_share_device")));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof ShareSetPwdDialog && notice.isShowing());
        PhoneScreen.tap(notice.findViewById(R.id.W3));
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input instanceof ShareModifyPwdDialog && input.isShowing());
        ((EditText) input.findViewById(R.id.yv)).setText("door2024");
        PhoneScreen.tap(input.findViewById(R.id.W3));
        Intent share = started();
        assertEquals(DeviceShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("door2024", home.cloud.deviceValue("home@example.com", "7221", "device_password"));
    }

    /** The home screen with the account's camera; its row's menu, Settings: that settings menu. */
    private X35DevSettingSingleActivity menuFromHome(String did) throws Exception {
        X35MainActivity main = Robolectric.buildActivity(X35MainActivity.class).setup().get();
        View row = X35MainActivityTest.row(main);
        // the menu is built from the camera's model, which the list's load fills in after the row shows
        X350Cameras.until(() -> DeviceListManager.getInstance().findDevice(did).getModel() != null);
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the home screen's own starts
        }
        PhoneScreen.tap(row.findViewById(R.id.home_row_menu_iv));
        Dialog more = ShadowDialog.getLatestDialog();
        PhoneScreen.tap(PhoneScreen.find(more.getWindow().getDecorView(), main.getString(SrcStringManager.SRC_setting)));
        Intent settings = started();
        assertEquals(did, settings.getStringExtra("uid_key"));
        return (X35DevSettingSingleActivity) page(settings, X35DevSettingSingleActivity.class);
    }

    private static Intent tapRow(Activity menu, String tag) throws InterruptedException {
        PhoneScreen.tap(X350Cameras.rowView(menu, X350Cameras.row(menu, tag)));
        return started();
    }

    private static Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        X350Cameras.until(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the page the intent names, asserting it is {@code screen}. */
    private static Activity page(Intent intent, Class<? extends Activity> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Leaves a page by its title bar's back arrow. */
    private static void back(Activity page) throws InterruptedException {
        PhoneScreen.tap(page.findViewById(R.id.title_bar_back_btn));
        X350Cameras.until(page::isFinishing);
    }

    @Test
    public void helpRowShowsTheHelpPage() throws Exception {
        cameras.start("7203 1 version=\"2.1.0\" model=\"X350\"");
        X35DevSettingSingleActivity menu = X350Cameras.menuFromHome();
        cameras.connected("7203");
        Intent open = X350Cameras.tap(menu, "setting_item_single_help");
        assertEquals(HelpAndFeedBackActivity.class.getName(), open.getComponent().getClassName());
        HelpAndFeedBackActivity help = Robolectric.buildActivity(HelpAndFeedBackActivity.class, open).setup().get();
        WebView page = help.findViewById(R.id.web_view);
        // the web page's frame takes the room left on the screen (a web view takes no size of
        // its own under Robolectric)
        android.view.View frame = (android.view.View) page.getParent();
        X350Cameras.until(() -> PhoneScreen.visible(frame) && frame.getHeight() > help.getWindow().getDecorView().getHeight() / 3);
        String url = Shadows.shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Urls.getIotBaseUrl() + Urls.getHelpCenterPath()));
    }
}
