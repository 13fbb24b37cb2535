/*
 * Drives the cloud store screen under Robolectric, using a shared SettingsTestSupport world that
 * holds the account, its camera 5302 and the cloud. The router builds the screen's intent, and the
 * activity is created from that intent, so the screen reads the same extras a push would give it.
 * The test then takes the JS bridge registered on the page's WebView and calls its Alipay entry as
 * the page's script would. Each wait polls either the cloud's order state or the dialogs. The
 * world is started before routing and stopped in tearDown after the screen is destroyed.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.chenenyu.router.Router;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The cloud store page opened as a "cloudstore" push opens it (the store route with the camera and
 * "from" 24): its page gets the JS bridge, and an Alipay purchase the page starts is signed by
 * the cloud and ends unpaid (the Alipay stand-in pays nothing, the order stays NOTPAY and the page
 * is never told of a payment).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStoreActivity03Test {

    private final SettingsTestSupport world = new SettingsTestSupport();
    /**
     * Stays null until the test builds the screen, so tearDown can still stop the world when the
     * test fails before that point.
     */
    private ActivityController<CloudStoreActivity03> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            // The screen is torn down before the world stops, which is the reverse of the order in
            // which they were set up.
            controller.pause().stop().destroy();
        }
        world.stop();
    }

    @Test
    public void opensWithItsBridgeAndAPurchaseEndsUnpaid() throws Exception {
        world.start("5302", 1);
        Application app = RuntimeEnvironment.getApplication();
        // Makes the store class known to the router before the route is built by the class's name.
        SettingsTestSupport.routes(CloudStoreActivity03.class);
        Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03")
                .with("uid_key", "5302").with("from", 24).go(app);
        // Robolectric only records the start, so the intent is read back here, and the activity is
        // built from it with uid_key 5302 and from 24.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudStoreActivity03.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(CloudStoreActivity03.class, intent).setup();
        CloudStoreActivity03 store = controller.get();

        ShadowWebView web = shadowOf((WebView) store.findViewById(R.id.m3));
        // The page's script reaches the bridge under the name "androidNative", so a null lookup
        // means the screen registered no bridge under that name.
        CloudStoreActivity03.JSBridge bridge = (CloudStoreActivity03.JSBridge) web.getJavascriptInterface("androidNative");
        assertTrue(bridge != null);
        assertTrue(web.getLastLoadedUrl() != null);

        // the phone has an Alipay client
        ResolveInfo alipay = new ResolveInfo();
        // Registers an activity for the alipays: view intent, so that any package-manager query
        // for that intent finds a client.
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "AlipayEntry";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);

        // The bridge is called directly, with the order id and "cloud", as the page's script would
        // call it.
        bridge.evocateAliPay("ORDER-5302", "cloud");
        SettingsTestSupport.until(() -> "NOTPAY".equals(world.cloud.orderState("ORDER-5302")));
        // Waits for a dialog that has been shown and then closed again.
        SettingsTestSupport.until(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        // The pause and the wait on a condition that is always true give late work after the
        // dialog closes a chance to run, so a late payment report would still reach the checks
        // below.
        Thread.sleep(200);
        SettingsTestSupport.until(() -> true);
        assertEquals("NOTPAY", world.cloud.orderState("ORDER-5302"));
        // String.valueOf keeps the check working when no URL was loaded. A loaded URL that
        // contains orderPaycall would mean the page was told of a payment.
        assertFalse(String.valueOf(web.getLastLoadedUrl()).contains("orderPaycall"));
    }
}
