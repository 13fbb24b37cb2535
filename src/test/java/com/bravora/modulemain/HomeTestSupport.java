package com.bravora.modulemain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.app.jagles.JAInitializer;
import com.bravora.commonutils.AppContextProvider;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.testing.PhoneScreen;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelist.ContextHolder;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.devicelistener.DeviceListenerAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.bridge.ApiCallbackBridge;
import app.cloud.ApiManager;
import app.cloud.Urls;
import stubs.cloud.CloudServer;

/**
 * Starts what the home screens stand on: the cloud stand-in with a signed-in account holding the
 * given cameras, the cameras themselves in the native stand-in, the device core and the device
 * list loaded from the cloud.
 */
public class HomeTestSupport {

    public final CloudServer cloud = new CloudServer();
    public ApiManager api;
    public String token;
    /** The home screen that settingsFromHome opened; stop() closes it. */
    private org.robolectric.android.controller.ActivityController<com.bravora.modulemain.mvpdisplay.activity.X35MainActivity> home;

    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
        }
    }

    /** A cloud call's answer, awaited. */
    public static class Answer<T> extends ResultCallback<Integer, T> {
        volatile Integer code;
        public volatile T value;

        @Override
        public void onResultBack(Integer code, T value, IOException e) {
            this.value = value;
            this.code = code;
        }

        public Answer<T> await() throws InterruptedException {
            until(() -> code != null);
            return this;
        }
    }

    /**
     * Cloud and account with the cameras {@code ids} (password "pw"), online: single-channel, or
     * with the channel count after a colon ({@code "2002:4"}) and the cloud's device kind after a
     * second ({@code "2005:4:51"}); an id may be followed by the camera's settings
     * ({@code "3161 iccid=\"8986\""}).
     */
    public HomeTestSupport start(String... ids) throws Exception {
        butterknife.internal.ClickGuard.reset();
        File cameras = File.createTempFile("cameras", ".txt");
        cameras.deleteOnExit();
        try (FileWriter writer = new FileWriter(cameras)) {
            for (String id : ids) {
                String[] camera = id.split(" ", 2);
                writer.write(uid(camera[0]) + " pw " + channels(camera[0]) + (camera.length > 1 ? " " + camera[1] : "") + "\n");
            }
        }
        System.setProperty("jastub.devices", cameras.getAbsolutePath());
        cloud.start(0);
        Context context = RuntimeEnvironment.getApplication();
        ContextHolder.setContext(context);
        AppContextProvider.init(context);
        JAInitializer.initConfig(context);
        JAInitializer.initCore(context);
        UserPreferences.init(context);
        HabitPrefs.init(context);
        com.bravora.commonutils.prefs.LocalCacheManager.init(context);
        Urls.localEnv = true;
        Urls.testHost = cloud.baseUrl();
        JAHttpManager.init(context);
        // the dispatcher keeps the first sink of the process: the app's own store, as at start
        java.lang.reflect.Field sink = EventDispatcher.class.getDeclaredField("sink");
        sink.setAccessible(true);
        sink.set(null, null);
        EventDispatcher.setSink(new ApiCallbackBridge(context));
        // the local broadcasts too: screens of earlier tests, never destroyed, stay registered there
        java.lang.reflect.Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // and the cloud API, whose error handler keeps the clock time of its last token refresh
        java.lang.reflect.Field apis = ApiManager.class.getDeclaredField("instance");
        apis.setAccessible(true);
        apis.set(null, null);
        api = ApiManager.getInstance(context);
        api.setLocalMode(false);
        signUp("home@example.com");
        for (String id : ids) {
            String camera = id.split(" ")[0];
            addDevice(uid(camera), "pw", channels(camera), kind(camera));
        }
        return this;
    }

    /** Registers the account {@code user} (password "pw") on the cloud and signs it in on the phone. */
    public void signUp(String user) throws InterruptedException {
        Answer<LoginUserInfo> code = new Answer<>();
        api.getAccountModule().requestRegisterCode(user, "captcha", 1, LoginUserInfo.class, code);
        code.await();
        Answer<LoginUserInfo> done = new Answer<>();
        api.getAccountModule().register(user, "pw", cloud.lastCode(user), LoginUserInfo.class, done);
        token = done.await().value.getAccess_token();
        UserPreferences.getInstance().setAccessToken(token);
        UserPreferences.getInstance().setUserName(user);
    }

    private static String uid(String camera) {
        return camera.split(":")[0];
    }

    private static int channels(String camera) {
        String[] parts = camera.split(":");
        return parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
    }

    private static int kind(String camera) {
        String[] parts = camera.split(":");
        return parts.length > 2 ? Integer.parseInt(parts[2]) : 1;
    }

    /** Adds the single-channel camera {@code id} with the stored password {@code password} to the account on the cloud. */
    public void addDevice(String id, String password) throws InterruptedException {
        addDevice(id, password, 1);
    }

    /** Adds the camera {@code id} with {@code channels} channels to the account on the cloud. */
    public void addDevice(String id, String password, int channels) throws InterruptedException {
        addDevice(id, password, channels, 1);
    }

    /** Adds the camera {@code id} of the cloud's device kind {@code kind} to the account on the cloud. */
    public void addDevice(String id, String password, int channels, int kind) throws InterruptedException {
        Answer<BaseInfo> added = new Answer<>();
        api.getFileApi().registerDevice(token, id, null, "admin", password, "Cam" + id, kind, channels, "SN" + id, null, false, BaseInfo.class, added);
        assertEquals(1, (int) added.await().code);
    }

    /** Loads the account's device list from the cloud, as the home screen does. */
    public DeviceListManager loadDevices() throws InterruptedException {
        DeviceListManager manager = DeviceListManager.getInstance(RuntimeEnvironment.getApplication());
        AtomicInteger loads = new AtomicInteger();
        assertTrue(manager.load(1, new DeviceListenerAdapter() {
            @Override
            public void onModeChanged(int state, boolean fromCache) {
                if (!fromCache) {
                    loads.incrementAndGet();
                }
            }
        }));
        until(() -> loads.get() == 1 && !manager.isLoading());
        return manager;
    }

    public void stop() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        DeviceListManager.getInstance().reset();
        cloud.stop();
    }

    /**
     * Taps, as a finger does, the menu of the camera {@code uid}'s row (named "Cam" + uid) on the
     * home screen (opened at the first call; it loads the account's list itself) and its
     * "Settings": the intent of the screen started.
     */
    public android.content.Intent settingsFromHome(String uid) throws InterruptedException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (this.home == null) {
            this.home = org.robolectric.Robolectric
                    .buildActivity(com.bravora.modulemain.mvpdisplay.activity.X35MainActivity.class).setup();
        }
        com.bravora.modulemain.mvpdisplay.activity.X35MainActivity home = this.home.get();
        until(() -> {
            android.app.Dialog guide = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (guide instanceof com.bravora.modulemain.dialog.X35NewGuideDialog && guide.isShowing()) {
                PhoneScreen.tap(guide.findViewById(com.bravora.commonutils.dialog.SizedDialog.confirmButtonId));
            }
            return PhoneScreen.find(home.getWindow().getDecorView(), "Cam" + uid) != null;
        });
        while (org.robolectric.Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // the home screen's own starts
        }
        android.view.View[] settings = new android.view.View[1];
        // a camera that has not answered yet may offer no Settings: the menu is closed and opened again
        until(() -> {
            android.view.View row = PhoneScreen.find(home.getWindow().getDecorView(), "Cam" + uid);
            while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                row = (android.view.View) row.getParent();
            }
            PhoneScreen.tap(row.findViewById(R.id.home_row_menu_iv));
            android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            settings[0] = PhoneScreen.find(menu.getWindow().getDecorView(),
                    home.getString(com.bravora.modulesrc.SrcStringManager.SRC_setting));
            if (settings[0] == null) {
                menu.dismiss();
            }
            return settings[0] != null;
        });
        PhoneScreen.tap(settings[0]);
        return org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
    }
}
