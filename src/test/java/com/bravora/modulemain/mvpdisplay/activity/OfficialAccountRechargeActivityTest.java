/*
 * Shows that OfficialAccountRechargeActivity loads the recharge address stored with a 4G camera's
 * SIM package. No shared support is used, so the test builds the stack itself. It starts a
 * CloudServer and initialises the app's singletons against it. It then registers an account and
 * camera 5301 through the API, adds the SIM card on the cloud, and loads the device list. Finally
 * it sets the camera's reported iccid and asks the LTE part to apply the purchase data. Results
 * arrive asynchronously, so each step waits on its callback through Answer or the local until.
 * Only then is the page built, with uid and from 22 but no address extra.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.app.jagles.JAInitializer;
import com.bravora.commonutils.AppContextProvider;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.modulemain.R;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelist.ContextHolder;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.devicelistener.DeviceListenerAdapter;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.bridge.ApiCallbackBridge;
import app.cloud.ApiManager;
import app.cloud.Urls;
import stubs.cloud.CloudServer;

/**
 * The operator's recharge page of a 4G camera's SIM package, opened as the 4G screen opens it (device
 * and "from" 22, no address): it shows the recharge address the SIM package names.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialAccountRechargeActivityTest {

    private final CloudServer cloud = new CloudServer();

    /**
     * Checks once after a first idle. After that it idles the main looper every 20 ms, so
     * callbacks posted to the main thread run, and throws AssertionError after about 10 seconds
     * without success.
     */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
        }
    }

    /**
     * Holds one API callback's result. The fields are volatile because the callback may arrive on
     * another thread while await polls on the test thread.
     */
    private static class Answer<T> extends ResultCallback<Integer, T> {
        volatile Integer code;
        volatile T value;

        @Override
        public void onResultBack(Integer code, T value, IOException e) {
            this.value = value;
            // code is written after value, so once await sees a non-null code, the volatile write
            // ordering also makes value visible.
            this.code = code;
        }

        /**
         * Returns itself so a wait can be chained, as in done.await().value.
         */
        Answer<T> await() throws InterruptedException {
            until(() -> code != null);
            return this;
        }
    }

    @After
    public void tearDown() {
        // Clears the device list singleton so that later tests start without this test's camera.
        DeviceListManager.getInstance().reset();
        cloud.stop();
    }

    @Test
    public void showsTheRechargePageTheSimPackageNames() throws Exception {
        cloud.start(0);
        Context context = RuntimeEnvironment.getApplication();
        // Initialises the app's singletons by hand from the Robolectric application, before any of
        // them is used below.
        ContextHolder.setContext(context);
        AppContextProvider.init(context);
        JAInitializer.initConfig(context);
        JAInitializer.initCore(context);
        UserPreferences.init(context);
        HabitPrefs.init(context);
        // Points the HTTP layer at the local cloud. These are set before JAHttpManager.init.
        Urls.localEnv = true;
        Urls.testHost = cloud.baseUrl();
        JAHttpManager.init(context);
        // Empties EventDispatcher's static sink by reflection first, then installs a bridge bound
        // to this test's context.
        java.lang.reflect.Field sink = EventDispatcher.class.getDeclaredField("sink");
        sink.setAccessible(true);
        sink.set(null, null);
        EventDispatcher.setSink(new ApiCallbackBridge(context));
        ApiManager api = ApiManager.getInstance(context);
        api.setLocalMode(false);
        Answer<LoginUserInfo> code = new Answer<>();
        // Asks for a registration code, then registers using the code the cloud last issued for
        // that address. The access token from the second call authorises everything that follows.
        api.getAccountModule().requestRegisterCode("ann@example.com", "captcha", 1, LoginUserInfo.class, code);
        code.await();
        Answer<LoginUserInfo> done = new Answer<>();
        api.getAccountModule().register("ann@example.com", "pw", cloud.lastCode("ann@example.com"), LoginUserInfo.class, done);
        String token = done.await().value.getAccess_token();
        UserPreferences.getInstance().setAccessToken(token);
        UserPreferences.getInstance().setUserName("ann@example.com");
        Answer<BaseInfo> added = new Answer<>();
        // Registers camera 5301, named "Gate", under the new account.
        api.getFileApi().registerDevice(token, "5301", null, "admin", "pw", "Gate", 1, 1, "SN5301", null, false, BaseInfo.class, added);
        added.await();
        // Creates a SIM whose expiry is one day ahead (86400000 ms) and whose recharge URL is the
        // one the page must load.
        cloud.addSimCard("89860077", "13800000077", 0, System.currentTimeMillis() + 86400000L, true,
                "http://127.0.0.1/recharge/89860077");
        DeviceListManager manager = DeviceListManager.getInstance(context);
        AtomicInteger loads = new AtomicInteger();
        // Only mode changes that don't come from the cache are counted, so the wait below ends
        // after one real load has finished.
        manager.load(1, new DeviceListenerAdapter() {
            @Override
            public void onModeChanged(int state, boolean fromCache) {
                if (!fromCache) {
                    loads.incrementAndGet();
                }
            }
        });
        until(() -> loads.get() == 1 && !manager.isLoading());
        // the camera has told its SIM card; the 4G screen has read the package
        DeviceWrapper device = manager.findDevice("5301");
        ((DeviceOption) device.getDevice().getChannelConfig())
                .update(0, new JSONObject().put("simType", "physical").put("iccid", "89860077"));
        // 99 serves as a marker: the wait ends when the command reports any other value as what.
        AtomicInteger read = new AtomicInteger(99);
        device.getLTE().applyPurchase(new CommandListener() {
            @Override
            public boolean handleConnectStatus(String host, int what, int arg) {
                // Returns false and does nothing else with connection status.
                return false;
            }

            @Override
            public void onCommandResult(String host, int what, int arg) {
                read.set(what);
            }
        }, true);
        until(() -> read.get() != 99);

        // No address extra is given, so any URL the page loads must come from the SIM package read
        // above.
        Intent intent = new Intent(context, OfficialAccountRechargeActivity.class)
                .putExtra("uid_key", "5301")
                .putExtra("from", 22);
        ActivityController<OfficialAccountRechargeActivity> controller =
                Robolectric.buildActivity(OfficialAccountRechargeActivity.class, intent).setup();
        OfficialAccountRechargeActivity page = controller.get();
        WebView web = page.findViewById(R.id.Hn);
        assertEquals("http://127.0.0.1/recharge/89860077", shadowOf(web).getLastLoadedUrl());
        // This view is hidden when the page opens.
        assertEquals(View.GONE, page.findViewById(R.id.JA).getVisibility());

        // back with no page history closes it
        page.findViewById(R.id.V0).performClick();
        // With no page history, the back button finishes the activity.
        assertTrue(page.isFinishing());
        // lets the binding's click guard open again for the tests that follow
        ShadowLooper.idleMainLooper();
        controller.pause().stop().destroy();
    }
}
