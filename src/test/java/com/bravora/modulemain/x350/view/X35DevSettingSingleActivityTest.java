package com.bravora.modulemain.x350.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.bradelor.moduleperson.activity.help.HelpAndFeedBackActivity;
import com.bravora.commonutils.dialog.SimpleInputDialog;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.R;
import com.bravora.modulesrc.StringResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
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

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        cameras.stop();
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

    @Test
    public void helpRowShowsTheHelpPage() throws Exception {
        cameras.start("7203 1 version=\"2.1.0\" model=\"X350\"");
        cameras.connected("7203");
        X35DevSettingSingleActivity menu = X350Cameras.menuFromHome();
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
