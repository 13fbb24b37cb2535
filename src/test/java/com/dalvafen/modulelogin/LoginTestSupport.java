package com.dalvafen.modulelogin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.bridge.ApiCallbackBridge;
import app.cloud.ApiManager;
import app.cloud.Urls;

import com.bravora.commonutils.AppContextProvider;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelogin.business.helper.CountryCodeHelper;
import com.dalvafen.modulelogin.business.helper.LoginNavigator;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.cloud.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the cloud stand-in on a free port and joins the app to it as the app's start does with
 * the "test" server settings; the home route leads to the real home screen.
 */
public class LoginTestSupport {

    /** A plain screen other tests use as a host. */
    public static class Home extends Activity {
    }

    public final CloudServer cloud = new CloudServer();
    public Application app;

    public LoginTestSupport start(boolean firstInstall) throws IOException {
        butterknife.internal.ClickGuard.reset();
        cloud.start(0);
        app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        JAODMManager.initManager();
        UserPreferences.init(app);
        HabitPrefs.init(app);
        HabitPrefs.setFirstInstall(firstInstall);
        Urls.localEnv = true;
        Urls.testHost = cloud.baseUrl();
        JAHttpManager.init(app);
        EventDispatcher.setSink(new ApiCallbackBridge(app));
        ApiManager.getInstance(app).setLocalMode(false);
        CountryCodeHelper.setUsualLoginUsers(null);
        return this;
    }

    /** Makes an account on the stand-in through the app's own register calls. */
    public void register(String user, String password) {
        int[] step = {0};
        ApiManager.peekInstance().getAccountModule().requestRegisterCode(user, "captcha", 1, BaseInfo.class,
                new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer code, BaseInfo info, IOException e) {
                        step[0] = code == 1 ? 1 : -1;
                    }
                });
        waitFor(() -> step[0] != 0);
        ApiManager.peekInstance().getAccountModule().register(user, password, cloud.lastCode(user), BaseInfo.class,
                new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer code, BaseInfo info, IOException e) {
                        step[0] = code == 1 ? 2 : -1;
                    }
                });
        waitFor(() -> step[0] == 2 || step[0] == -1);
        if (step[0] != 2) {
            throw new AssertionError("could not register " + user);
        }
    }

    /** Logs in through the app's own account call and returns the access token. */
    public String logIn(String user, String password) {
        String[] token = {null};
        boolean[] done = {false};
        ApiManager.peekInstance().getAccountModule().login(user, password, LoginUserInfo.class,
                new ResultCallback<Integer, LoginUserInfo>() {
                    @Override
                    public void onResultBack(Integer code, LoginUserInfo info, IOException e) {
                        token[0] = code == 1 ? info.getAccess_token() : null;
                        done[0] = true;
                    }
                });
        waitFor(() -> done[0]);
        if (token[0] == null) {
            throw new AssertionError("could not log in " + user);
        }
        return token[0];
    }

    public void stop() {
        cloud.stop();
    }

    /** Runs the main looper until the condition holds (answers of the stand-in arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            ShadowLooper.idleMainLooper();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Clicks a view and runs the main looper: ButterKnife's click listeners take a click only after
     * the previous one's re-enable ran on the main looper.
     */
    public static void click(android.view.View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the next activity that {@code from} starts. */
    public static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the next activity the app starts from outside an activity. */
    public Intent nextStartedByApp() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }
}
