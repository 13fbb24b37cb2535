/*
 * Opens the cloud store screen by route for DEVICE on channel 0, checks the shop address its web
 * view loads, and calls the screen's JavaScript bridge methods straight from the test, taking the
 * page's place. setUp signs in, maps the route and makes the package manager resolve the Alipay
 * start intent, so the purchase path finds the app installed. The purchase test waits for
 * mPayStatus to leave -1, then compares it with the order state person.cloud keeps.
 */
package com.bradelor.moduleperson.activity.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.bradelor.moduleperson.PersonTestSupport;
import com.chenenyu.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.cloud.Urls;

/** The cloud store page opens the shop for the camera; an Alipay purchase from it ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class CloudStoreActivity02Test {

    private final PersonTestSupport person = new PersonTestSupport();

    @Before
    public void setUp() throws Exception {
        person.signIn(true);
        Router.handleRouteTable(routes -> routes.put("com.bradelor.moduleperson.activity.cloud.CloudStoreActivity02",
                CloudStoreActivity02.class));
        // the phone has the Alipay app
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "AlipayEntry";
        // Registers the ResolveInfo for an ACTION_VIEW intent on the alipays start address; only
        // an intent matching this one resolves to it.
        shadowOf(person.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
    }

    @After
    public void tearDown() {
        person.stop();
    }

    @Test
    public void opensTheShopAndAPurchaseEndsUnpaid() {
        Activity home = PersonTestSupport.home();
        Router.build("com.bradelor.moduleperson.activity.cloud.CloudStoreActivity02")
                .with("from", 14).with("uid_key", PersonTestSupport.DEVICE).with("channel", 0).go(home);
        CloudStoreActivity02 store = PersonTestSupport.open(home, CloudStoreActivity02.class);
        String page = shadowOf(store.mWebView).getLastLoadedUrl();
        // The address must start with the open API base, the shop index path and the token as
        // first query parameter, and end with the device id, channel=0 and channel_count=4 in that
        // order; the page is the failure message.
        assertTrue(page, page.startsWith(Urls.getOpenApiBaseUrl() + Urls.getCloudShopIndexPath() + "?access_token=" + person.token));
        assertTrue(page, page.endsWith("&eseeid=" + PersonTestSupport.DEVICE + "&channel=0&channel_count=4"));

        // the shop page asks for an Alipay payment of its order: signed by the cloud, not paid
        store.new NativeJsBridge().evocateAliPay("ORDER-77");
        // The status stays -1 until the payment flow reports; any other value ends the wait, and
        // the test then requires 2 while the cloud still lists the order as NOTPAY and the store
        // stays open.
        PersonTestSupport.waitFor(() -> store.mPayStatus != -1);
        assertEquals(2, store.mPayStatus);
        assertEquals("NOTPAY", person.cloud.orderState("ORDER-77"));
        assertFalse(store.isFinishing());
    }

    @Test
    public void aModelAskedForACameraNotOnThePhoneLeavesTheShopOpen() {
        Activity home = PersonTestSupport.home();
        Router.build("com.bradelor.moduleperson.activity.cloud.CloudStoreActivity02")
                .with("from", 14).with("uid_key", PersonTestSupport.DEVICE).with("channel", 0).go(home);
        CloudStoreActivity02 store = PersonTestSupport.open(home, CloudStoreActivity02.class);

        // the shop page asks for the model of a camera that this phone's device list does not hold
        store.new NativeJsBridge().getDeviceModel("900800700", "", "", 0, "", "");
        // Runs the main looper's posted work so anything the bridge posted has run before the
        // finishing check.
        ShadowLooper.idleMainLooper();
        assertFalse(store.isFinishing());
    }
}
