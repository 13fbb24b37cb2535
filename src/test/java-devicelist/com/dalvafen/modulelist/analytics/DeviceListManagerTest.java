package com.dalvafen.modulelist.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelist.ContextHolder;
import com.dalvafen.modulelist.devicelistener.DeviceListenerAdapter;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.bridge.ApiCallbackBridge;
import app.cloud.ApiManager;
import app.cloud.Urls;
import stubs.cloud.CloudServer;

/**
 * The account's device list: loaded from the cloud stand-in, cached, sorted with pinned devices
 * first, and a device deleted from the account.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListManagerTest {

    private final CloudServer cloud = new CloudServer();
    private ApiManager api;
    private String token;

    private static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
        }
    }

    private static class Answer<T> extends ResultCallback<Integer, T> {
        volatile Integer code;
        volatile T value;

        @Override
        public void onResultBack(Integer code, T value, IOException e) {
            this.value = value;
            this.code = code;
        }

        Answer<T> await() throws InterruptedException {
            until(() -> code != null);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        cloud.start(0);
        Context context = RuntimeEnvironment.getApplication();
        ContextHolder.setContext(context);
        UserPreferences.init(context);
        Urls.localEnv = true;
        Urls.testHost = cloud.baseUrl();
        JAHttpManager.init(context);
        EventDispatcher.setSink(new ApiCallbackBridge(context));
        api = ApiManager.getInstance(context);
        api.setLocalMode(false);
        Answer<LoginUserInfo> code = new Answer<>();
        api.getAccountModule().requestRegisterCode("ann@example.com", "captcha", 1, LoginUserInfo.class, code);
        code.await();
        Answer<LoginUserInfo> done = new Answer<>();
        api.getAccountModule().register("ann@example.com", "pw", cloud.lastCode("ann@example.com"), LoginUserInfo.class, done);
        token = done.await().value.getAccess_token();
        UserPreferences.getInstance().setAccessToken(token);
        UserPreferences.getInstance().setUserName("ann@example.com");
        for (String id : new String[]{"1001", "1002", "1003"}) {
            Answer<BaseInfo> added = new Answer<>();
            api.getFileApi().registerDevice(token, id, null, "admin", "", "Cam" + id, 1, 4, "SN" + id, null, false, BaseInfo.class, added);
            assertEquals(1, (int) added.await().code);
        }
    }

    @After
    public void tearDown() {
        DeviceListManager.getInstance().reset();
        cloud.stop();
    }

    private static List<String> uids(List<DeviceWrapper> list) {
        List<String> ids = new ArrayList<>();
        for (DeviceWrapper wrapper : list) {
            ids.add(wrapper.getUID());
        }
        return ids;
    }

    @Test
    public void loadsCachesPinsAndDeletes() throws Exception {
        DeviceListManager manager = DeviceListManager.getInstance(RuntimeEnvironment.getApplication());
        AtomicInteger loads = new AtomicInteger();
        DeviceListenerAdapter listener = new DeviceListenerAdapter() {
            @Override
            public void onModeChanged(int state, boolean fromCache) {
                if (!fromCache) {
                    loads.incrementAndGet();
                }
            }
        };
        assertTrue(manager.load(1, listener));
        until(() -> loads.get() == 1 && !manager.isLoading());
        List<String> ids = uids(manager.getDeviceList());
        assertEquals(3, ids.size());
        assertTrue(ids.containsAll(List.of("1001", "1002", "1003")));
        String cached = HabitPrefs.getDeviceList();
        assertNotNull(cached);
        assertTrue(cached.contains("1002"));

        // A pinned device sorts ahead of the others.
        DeviceWrapper last = manager.findDevice(ids.get(2));
        manager.moveToTop(last, listener);
        until(() -> manager.getDeviceList().get(0) == last);

        // Deleting removes it from the account and from the list.
        AtomicInteger result = new AtomicInteger(1);
        DeviceWrapper gone = manager.findDevice("1001");
        manager.delete(gone, new DeviceListenerAdapter() {
            @Override
            public void onPageChanged(int state) {
                result.set(state);
            }
        });
        until(() -> result.get() != 1);
        assertEquals(0, result.get());
        assertFalse(uids(manager.getDeviceList()).contains("1001"));
    }
}
