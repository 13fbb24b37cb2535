/*
 * Signs up an account against the local cloud stub, registers device 100200300, shares it and has
 * the stub accept the share for a second user, all before the share manager opens. The test then
 * selects all through the edit control, deletes through the popup and its confirm dialog, and
 * checks the screen's empty prompt and the cloud's own share list. `until` polls with the main
 * looper running, and `Answer` turns each asynchronous callback into a blocking wait, so every
 * setup step finishes before the next begins.
 */
package com.bradelor.moduleperson.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.app.jagles.JAInitializer;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.adapter.DeviceShareRecycleAdapter;
import com.bravora.commonutils.AppContextProvider;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelist.ContextHolder;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.devicelistener.DeviceListenerAdapter;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import app.bridge.ApiCallbackBridge;
import app.cloud.ApiManager;
import app.cloud.Urls;
import stubs.cloud.CloudServer;

/** The share manager lists the owner's shared device with its user and revokes the share. */
@RunWith(RobolectricTestRunner.class)
public class DeviceShareManageActivityTest {

    private final CloudServer cloud = new CloudServer();
    /**
     * Kept between setUp and the test, which reuses the token to ask the cloud for its share list
     * directly.
     */
    private ApiManager api;
    private String token;

    /**
     * Runs queued main-looper tasks before each check, so callbacks posted there can change the
     * condition, then sleeps 20 ms; an already-true condition returns after one idle, and after 10
     * seconds it fails with an AssertionError.
     */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // The deadline is fixed once, so the total wait is bounded however long each round takes.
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
     * Records a request's result; the fields are volatile because the callback may run on another
     * thread than the polling test.
     */
    private static class Answer<T> extends ResultCallback<Integer, T> {
        volatile Integer code;
        volatile T value;

        @Override
        public void onResultBack(Integer code, T value, IOException e) {
            // The value is written before the code, and `await` watches only the code, so a
            // non-null code guarantees the value is already visible.
            this.value = value;
            this.code = code;
        }

        /**
         * Waits for any result at all: the code and exception are not checked, so a failed call
         * gives back whatever value came with it, possibly null.
         */
        T await() throws InterruptedException {
            until(() -> code != null);
            return value;
        }
    }

    @Before
    public void setUp() throws Exception {
        cloud.start(0);
        Context context = RuntimeEnvironment.getApplication();
        ContextHolder.setContext(context);
        AppContextProvider.init(context);
        JAInitializer.initConfig(context);
        JAInitializer.initCore(context);
        UserPreferences.init(context);
        HabitPrefs.init(context);
        // The URL settings are made before JAHttpManager.init runs.
        Urls.localEnv = true;
        Urls.testHost = cloud.baseUrl();
        JAHttpManager.init(context);
        // the dispatcher keeps the first sink of the process: the app's own store, as at its start
        java.lang.reflect.Field sink = EventDispatcher.class.getDeclaredField("sink");
        // The static field is nulled through reflection so the next setSink takes effect for this
        // test's context.
        sink.setAccessible(true);
        sink.set(null, null);
        EventDispatcher.setSink(new ApiCallbackBridge(context));
        api = ApiManager.getInstance(context);
        api.setLocalMode(false);
        // The answer to this request is never awaited; the wait below is on the code the stub
        // records for the address.
        api.getAccountModule().requestRegisterCode("eve@example.com", "captcha", 1, LoginUserInfo.class, new Answer<>());
        until(() -> cloud.lastCode("eve@example.com") != null);
        Answer<LoginUserInfo> done = new Answer<>();
        api.getAccountModule().register("eve@example.com", "pw", cloud.lastCode("eve@example.com"), LoginUserInfo.class, done);
        // This token is used for every later request and is also stored in the preferences the
        // activity reads.
        token = done.await().getAccess_token();
        UserPreferences.getInstance().setAccessToken(token);
        UserPreferences.getInstance().setUserName("eve@example.com");
        Answer<BaseInfo> added = new Answer<>();
        api.getFileApi().registerDevice(token, "100200300", null, "admin", "", "Door", 1, 4, "SN1", null, false, BaseInfo.class, added);
        added.await();
        Answer<BaseInfo> share = new Answer<>();
        api.getTokenModule().getShareQRCode(token, "100200300", 1, 3600L, 3600L, BaseInfo.class, share);
        // The share result is a JSON text whose share_token field is the code the stub accepts.
        String shareCode = JsonParser.parseString(share.await().getResult()).getAsJsonObject().get("share_token").getAsString();
        // The accepting user is the one the test later expects as the share's target.
        cloud.acceptShare(shareCode, "bob@example.com");
        // the device list is loaded before the personal centre opens
        DeviceListManager manager = DeviceListManager.getInstance(context);
        // The load call must report true, then the wait below lasts until loading has ended with
        // the shared device in the list.
        assertTrue(manager.load(1, new DeviceListenerAdapter()));
        until(() -> !manager.isLoading() && manager.findDevice("100200300") != null);
    }

    @After
    public void tearDown() {
        // The singleton list is reset so the next test does not start with this account's devices.
        DeviceListManager.getInstance().reset();
        cloud.stop();
    }

    @Test
    public void listsTheSharedDeviceAndRevokesItsShare() throws Exception {
        DeviceShareManageActivity activity = Robolectric.buildActivity(DeviceShareManageActivity.class).setup().get();
        DeviceShareRecycleAdapter adapter = (DeviceShareRecycleAdapter) activity.mShareRecyclerView.getAdapter();
        // The adapter fills after the activity's own request returns, so the test waits for a
        // first entry.
        until(() -> !adapter.isEmpty());

        // edit, then select all (clicks are debounced until the main looper runs)
        activity.mEditFl.performClick();
        ShadowLooper.idleMainLooper();
        activity.mEditFl.performClick();
        ShadowLooper.idleMainLooper();
        // With one share, selecting all yields exactly one entry, checked for its device id and
        // its single target user.
        assertEquals(1, adapter.getSelectedDevices().size());
        assertEquals("100200300", adapter.getSelectedDevices().get(0).getEseeid());
        assertEquals("bob@example.com", adapter.getSelectedDevices().get(0).getTarget_user().get(0).getUsername());
        // the delete bar in the popup, then the dialog's confirm button
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.b2).performClick();
        // Idling lets the confirm dialog appear before getLatestDialog reads it.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.C).performClick();
        // The removal reaches the adapter only after the cloud answers, hence the wait.
        until(adapter::isEmpty);
        assertEquals(View.VISIBLE, activity.mPromptLl.getVisibility());

        Answer<DeviceListInfo> list = new Answer<>();
        api.getTokenModule().getShareDeviceList(token, DeviceListInfo.class, list);
        // The cloud itself confirms that no share is left, not only the screen.
        assertEquals(0, list.await().getCount());
    }
}
