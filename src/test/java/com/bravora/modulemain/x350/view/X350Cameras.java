package com.bravora.modulemain.x350.view;

import android.content.Context;
import android.content.Intent;

import com.app.jagles.JAInitializer;
import com.bravora.commonutils.AppContextProvider;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelist.ContextHolder;
import com.dalvafen.modulelist.cloud.ModeManager;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.devicelistener.DeviceListenerAdapter;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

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
 * The x350 setting screens' world in a test: the cameras of the native stand-in, an account on
 * the cloud stand-in holding them, the device list loaded from it with the cameras connected,
 * and the intent with which the device list opens a camera's settings.
 */
final class X350Cameras {

    static final String PASSWORD = "secret1";

    final CloudServer cloud = new CloudServer();

    /** Starts the stand-ins with these cameras (did, channels, then key=value settings). */
    void start(String... cameras) throws Exception {
        butterknife.internal.ClickGuard.reset();
        // the view models' factory keeps the application it was first made with: this test's starts afresh
        java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        File file = File.createTempFile("cameras", ".txt");
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            for (String camera : cameras) {
                String[] parts = camera.split(" ", 3);
                writer.write(parts[0] + " " + PASSWORD + " " + parts[1] + (parts.length > 2 ? " " + parts[2] : "") + "\n");
            }
        }
        System.setProperty("jastub.devices", file.getAbsolutePath());
        cloud.start(0);
        Context context = RuntimeEnvironment.getApplication();
        ContextHolder.setContext(context);
        ModeManager.initModes(context);
        AppContextProvider.init(context);
        JAInitializer.initConfig(context);
        JAInitializer.initCore(context);
        UserPreferences.init(context);
        HabitPrefs.init(context);
        Urls.localEnv = true;
        Urls.testHost = cloud.baseUrl();
        JAHttpManager.init(context);
        java.lang.reflect.Field sink = EventDispatcher.class.getDeclaredField("sink");
        sink.setAccessible(true);
        sink.set(null, null);
        EventDispatcher.setSink(new ApiCallbackBridge(context));
        ApiManager api = ApiManager.getInstance(context);
        api.setLocalMode(false);
        Answer<LoginUserInfo> code = new Answer<>();
        api.getAccountModule().requestRegisterCode("ann@example.com", "captcha", 1, LoginUserInfo.class, code);
        code.await();
        Answer<LoginUserInfo> done = new Answer<>();
        api.getAccountModule().register("ann@example.com", "pw", cloud.lastCode("ann@example.com"), LoginUserInfo.class, done);
        String token = done.await().value.getAccess_token();
        UserPreferences.getInstance().setAccessToken(token);
        UserPreferences.getInstance().setUserName("ann@example.com");
        for (String camera : cameras) {
            String[] parts = camera.split(" ");
            Answer<BaseInfo> added = new Answer<>();
            api.getFileApi().registerDevice(token, parts[0], null, "admin", PASSWORD, "Cam" + parts[0], 1,
                    Integer.parseInt(parts[1]), "SN" + parts[0], null, false, BaseInfo.class, added);
            added.await();
        }
        DeviceListManager manager = DeviceListManager.getInstance(context);
        AtomicInteger loads = new AtomicInteger();
        manager.load(1, new DeviceListenerAdapter() {
            @Override
            public void onModeChanged(int state, boolean fromCache) {
                if (!fromCache) {
                    loads.incrementAndGet();
                }
            }
        });
        until(() -> loads.get() == 1 && !manager.isLoading());
    }

    void stop() {
        DeviceListManager.getInstance().reset();
        cloud.stop();
    }

    /** The camera of the list, connected on its first channel. */
    DeviceWrapper connected(String did) throws InterruptedException {
        DeviceWrapper wrapper = DeviceListManager.getInstance().findDevice(did);
        wrapper.getDevice().connectChannels(0);
        until(() -> wrapper.getDevice().isChannelConnected(0));
        return wrapper;
    }

    /** The intent with which the device list opens a setting screen of this camera. */
    static Intent settingIntent(Class<?> screen, String did) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("uid_key", did).putExtra("channel", 0);
    }

    /**
     * The camera's settings menu as a user opens it, by a finger each step: the home screen's
     * row of the camera, its "more" sheet, then Settings. The home loads the account's list
     * itself, as after signing in (the list start() loaded is dropped, as signing in does; else
     * the home reloads for start()'s load and its own page's load is refused): take the camera
     * (connected) after this.
     */
    static X35DevSettingSingleActivity menuFromHome() throws InterruptedException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        DeviceListManager.getInstance().reset();
        com.bravora.modulemain.mvpdisplay.activity.X35MainActivity home = org.robolectric.Robolectric
                .buildActivity(com.bravora.modulemain.mvpdisplay.activity.X35MainActivity.class).setup().get();
        android.view.View row = com.bravora.modulemain.mvpdisplay.activity.X35MainActivityTest.row(home);
        while (org.robolectric.Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // the home screen's own starts
        }
        com.bravora.commonutils.testing.PhoneScreen.tap(row.findViewById(com.bravora.modulemain.R.id.home_row_menu_iv));
        android.app.Dialog more = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.bravora.commonutils.testing.PhoneScreen.tap(com.bravora.commonutils.testing.PhoneScreen.find(
                more.getWindow().getDecorView(), home.getString(com.bravora.modulesrc.SrcStringManager.SRC_setting)));
        Intent menu = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        return org.robolectric.Robolectric.buildActivity(X35DevSettingSingleActivity.class, menu).setup().get();
    }

    /** Taps, as a finger, the row with this tag of a setting screen and gives the screen it started. */
    static Intent tap(android.app.Activity screen, String tag) throws InterruptedException {
        java.util.concurrent.atomic.AtomicReference<Intent> started = new java.util.concurrent.atomic.AtomicReference<>();
        // a list rebuilt as the camera answers may move the row under the finger: the user taps again
        until(() -> {
            if (row(screen, tag) >= 0) {
                com.bravora.commonutils.testing.PhoneScreen.tap(rowView(screen, row(screen, tag)));
            }
            long end = System.currentTimeMillis() + 1000;
            while (started.get() == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                started.set(org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity());
                java.util.concurrent.locks.LockSupport.parkNanos(20_000_000L);
            }
            return started.get() != null;
        });
        return started.get();
    }

    static void until(BooleanSupplier condition) throws InterruptedException {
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

    /** The position of the row with this tag in a setting screen's list, or -1. */
    static int row(android.app.Activity screen, String tag) {
        java.util.List<com.bravora.modulemain.pojo.X35SettingItem> rows =
                ((com.bravora.modulemain.x350.view.adapter.X35DevSettingDataBindingAdapter) ((androidx.recyclerview.widget.RecyclerView)
                        screen.findViewById(com.bravora.modulemain.R.id.common_list_rv)).getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) {
            if (tag.equals(rows.get(i).getItemTag())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The row's view at this position of a setting screen's list, scrolled into the laid-out
     * window (the row followed where the list changes while it lays out).
     */
    static android.view.View rowView(android.app.Activity screen, int position) {
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(com.bravora.modulemain.R.id.common_list_rv);
        com.bravora.commonutils.adapter.quick.BaseQuickAdapter<?, ?> rows = list.getAdapter()
                instanceof com.bravora.commonutils.adapter.quick.BaseQuickAdapter
                ? (com.bravora.commonutils.adapter.quick.BaseQuickAdapter<?, ?>) list.getAdapter() : null;
        Object item = rows == null ? null : rows.getData().get(position);
        int at = -1;
        while (rows == null ? at < 0 : at != rows.getData().indexOf(item) + rows.getHeaderLayoutCount()) {
            at = rows == null ? position : rows.getData().indexOf(item) + rows.getHeaderLayoutCount();
            list.scrollToPosition(at);
            ShadowLooper.idleMainLooper();
        }
        return list.findViewHolderForAdapterPosition(at).itemView;
    }

    /** Taps a row and returns the screen it started. */
    static Intent open(android.app.Activity screen, int position) throws InterruptedException {
        rowView(screen, position).performClick();
        java.util.concurrent.atomic.AtomicReference<Intent> started = new java.util.concurrent.atomic.AtomicReference<>();
        until(() -> {
            started.set(org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity());
            return started.get() != null;
        });
        return started.get();
    }
}
