package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.jagles.JAInitializer;
import com.app.jagles.channel.FakeCamera;
import com.bravora.commonutils.AppContextProvider;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelist.ContextHolder;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.devicelistener.DeviceListenerAdapter;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.dalvafen.bussiness.device.config.DeviceSettings;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import app.bridge.ApiCallbackBridge;
import app.cloud.ApiManager;
import app.cloud.Urls;
import stubs.cloud.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screens' world: the cloud stand-in with a logged-in account whose device list holds
 * the test's camera, the camera in the native stand-in (its settings as key=json pairs), and the
 * device's host connected to it, as the device list leaves it before the settings open.
 */
public final class SettingsTestSupport {

    static final String PASSWORD = "pw1";

    public final CloudServer cloud = new CloudServer();
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();
    ApiManager api;
    String token;

    public static void until(BooleanSupplier condition) throws InterruptedException {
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

    public static final class Answer<T> extends ResultCallback<Integer, T> {
        volatile Integer code;
        volatile T value;

        @Override
        public void onResultBack(Integer code, T value, IOException e) {
            this.value = value;
            this.code = code;
        }

        public T await() throws InterruptedException {
            until(() -> code != null);
            return value;
        }
    }

    /**
     * Starts the cloud with an account holding one device of {@code channels} channels, the camera
     * with its settings, loads the device list and connects the device.
     */
    public DeviceWrapper start(String eseeId, int channels, String... settings) throws Exception {
        butterknife.internal.ClickGuard.reset();
        StringBuilder camera = new StringBuilder(eseeId + " " + PASSWORD + " " + channels);
        for (String setting : settings) {
            camera.append(' ').append(setting);
        }
        FakeCamera.install(camera.toString());
        cloud.start(0);
        Context context = RuntimeEnvironment.getApplication();
        ContextHolder.setContext(context);
        AppContextProvider.init(context);
        JAInitializer.initConfig(context);
        JAInitializer.initCore(context);
        UserPreferences.init(context);
        HabitPrefs.init(context);
        Urls.localEnv = true;
        Urls.testHost = cloud.baseUrl();
        JAHttpManager.init(context);
        // the dispatcher keeps the first sink of the process: the app's own store, as at its start
        java.lang.reflect.Field sink = EventDispatcher.class.getDeclaredField("sink");
        sink.setAccessible(true);
        sink.set(null, null);
        EventDispatcher.setSink(new ApiCallbackBridge(context));
        api = ApiManager.getInstance(context);
        api.setLocalMode(false);
        // an account of its own for each camera, so no list kept from another test stands in
        String user = "sam" + eseeId + "@example.com";
        api.getAccountModule().requestRegisterCode(user, "captcha", 1, LoginUserInfo.class, new Answer<>());
        until(() -> cloud.lastCode(user) != null);
        Answer<LoginUserInfo> done = new Answer<>();
        api.getAccountModule().register(user, "pw", cloud.lastCode(user), LoginUserInfo.class, done);
        token = done.await().getAccess_token();
        UserPreferences.getInstance().setAccessToken(token);
        UserPreferences.getInstance().setUserName(user);
        Answer<BaseInfo> added = new Answer<>();
        api.getFileApi().registerDevice(token, eseeId, null, "admin", PASSWORD, "Porch", 1, channels, "SN" + eseeId,
                null, false, BaseInfo.class, added);
        added.await();
        DeviceListManager manager = DeviceListManager.getInstance(context);
        assertTrue(manager.load(1, new DeviceListenerAdapter()));
        until(() -> !manager.isLoading() && manager.findDevice(eseeId) != null);
        DeviceWrapper device = manager.findDevice(eseeId);
        device.getDevice().connectChannels(0);
        until(() -> device.getDevice().isChannelConnected(0));
        return device;
    }

    public void stop() {
        // the screens opened are closed first, so answers still under way find them gone
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that finished itself is already gone
            }
        }
        screens.clear();
        DeviceListManager.getInstance().reset();
        cloud.stop();
    }

    /**
     * The screen the activity started next (the router's intent), asserting its class.
     */
    public static Intent started(Activity from, Class<?> screen) {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Routes of the settings screens as the app's route table (RouteRegistry, not in the build yet)
     * holds them: the key is the screen's class name.
     */
    public static void routes(Class<?>... screens) {
        Router.handleRouteTable(table -> {
            for (Class<?> screen : screens) {
                table.put(screen.getName(), screen);
            }
        });
    }

    /**
     * Taps the menu row with this title and returns the screen's intent it started.
     */
    public static Intent open(DeviceSettingActivity menu, String title, Class<?> screen) {
        // the menu fills its rows as the device's answers arrive
        long end = System.currentTimeMillis() + 10000;
        do {
            ShadowLooper.idleMainLooper();
            List<SettingItemInfo> items = menu.adapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                if (title.equals(String.valueOf(items.get(i).getTitle()))) {
                    menu.onItemClick(null, items.get(i), i);
                    return started(menu, screen);
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no row " + title + " in " + SingleSettingActivityV2Test.titles(menu.adapter));
    }

    /**
     * Reads the camera's settings again (a new query answered by the camera stand-in).
     */
    public static DeviceSettings reread(DeviceWrapper device) throws InterruptedException {
        DeviceSettings settings = device.getDevice().getOptions();
        java.util.concurrent.atomic.AtomicInteger result = new java.util.concurrent.atomic.AtomicInteger(1);
        settings.newQuery().setCallback((host, code, what, channel) -> result.set(code)).commit();
        until(() -> result.get() != 1);
        assertEquals(0, result.get());
        return settings;
    }

    /**
     * Opens a device's settings menu as the device list does and waits until it has read the
     * device.
     */
    public <T extends DeviceSettingActivity> T openMenu(Class<T> menu, String uid) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), menu).putExtra("uid_key", uid);
        T activity = build(menu, intent);
        until(() -> activity.deviceReady);
        return activity;
    }

    /**
     * Starts a screen with the intent that opened it; stop() closes it.
     */
    public <T extends Activity> T build(Class<T> screen, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller =
                org.robolectric.Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }
}
