package com.bradelor.moduleperson;

import android.app.Activity;
import android.content.Intent;

import com.app.jagles.JAInitializer;
import com.bravora.commonutils.prefs.LocalCacheManager;
import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.modulelist.ContextHolder;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.devicelistener.DeviceListenerAdapter;
import com.dalvafen.modulelogin.LoginTestSupport;

import org.robolectric.Robolectric;

import java.io.IOException;

import app.cloud.ApiManager;

/**
 * A signed-in account on the cloud stand-in with one camera on it and the device list loaded, as
 * the personal centre finds them when it opens; a plain activity the screens are routed from.
 */
public class PersonTestSupport extends LoginTestSupport {

    public static final String USER = "eve@example.com";
    public static final String DEVICE = "100200300";

    public String token;
    /** The account signed in: a test whose account-keyed caches (kept by the JVM's singletons) must start empty takes one of its own. */
    public String user = USER;

    /** Starts the stand-in, signs in and loads the device list (with the camera when withDevice). */
    public PersonTestSupport signIn(boolean withDevice) throws IOException {
        butterknife.internal.ClickGuard.reset();
        start(false);
        ContextHolder.setContext(app);
        JAInitializer.initConfig(app);
        JAInitializer.initCore(app);
        LocalCacheManager.init(app);
        register(user, "pw");
        token = logIn(user, "pw");
        UserPreferences.getInstance().setAccessToken(token);
        UserPreferences.getInstance().setUserName(user);
        UserPreferences.getInstance().setUserPassword("pw");
        if (withDevice) {
            addCamera();
        }
        return this;
    }

    /** Puts the camera on the account and loads the device list with it. */
    public void addCamera() {
        registerCamera(token, DEVICE, "Door");
        loadDevices();
        waitFor(() -> DeviceListManager.getInstance().findDevice(DEVICE) != null);
    }

    /** Puts a 4-channel camera on the account of {@code accountToken} on the cloud. */
    public static void registerCamera(String accountToken, String eseeId, String name) {
        int[] added = {0};
        ApiManager.peekInstance().getFileApi().registerDevice(accountToken, eseeId, null, "admin", "", name, 1, 4, "SN" + eseeId, null,
                false, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer code, BaseInfo info, IOException e) {
                        added[0] = code;
                    }
                });
        waitFor(() -> added[0] != 0);
    }

    /** Loads (or refreshes) the device list as the home screen does, and waits for it. */
    public void loadDevices() {
        DeviceListManager manager = DeviceListManager.getInstance(app);
        manager.load(1, new DeviceListenerAdapter());
        waitFor(() -> !manager.isLoading());
    }

    @Override
    public void stop() {
        if (DeviceListManager.peekInstance() != null) {
            DeviceListManager.peekInstance().reset();
        }
        super.stop();
    }

    /** A plain activity to route from, and the intent the router started from it. */
    public static Activity home() {
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    /** Builds and shows the screen the router was asked for from the given activity. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = nextStarted(from);
        if (!screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
