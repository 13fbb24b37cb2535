package com.dalvafen.modulelogin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.bridge.ApiCallbackBridge;
import app.cloud.ApiManager;
import app.cloud.Urls;

import com.bravora.commonutils.AppContextProvider;
import com.bravora.commonutils.testing.PhoneScreen;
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
import com.dalvafen.modulelogin.event.EventCenter;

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
        // pages of earlier tests never stopped stay in the process-wide event list: start it afresh
        try {
            java.lang.reflect.Field events = EventCenter.class.getDeclaredField("instance");
            events.setAccessible(true);
            events.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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

    /** Waits for {@code from} to open the home screen, and gives the account whose token the app then holds. */
    public String openedHomeAs(Activity from) {
        Intent home = nextStarted(from);
        if (!LoginNavigator.MAIN_ROUTE.equals(home.getComponent().getClassName())) {
            throw new AssertionError("started " + home.getComponent().getClassName());
        }
        return cloud.userOf(UserPreferences.getInstance().getAccessToken());
    }

    /** Waits for the next activity the app starts from outside an activity. */
    public Intent nextStartedByApp() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Opens the page that {@code under} started, as the system does: the page under is paused, and
     * stopped too unless the new page's window is translucent or floating (then it shows under it).
     */
    public static <T extends Activity> ActivityController<T> openOver(ActivityController<?> under, Class<T> type) {
        Intent intent = nextStarted(under.get());
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        under.pause();
        ActivityController<T> top = Robolectric.buildActivity(type, intent).setup();
        TypedArray window = top.get().getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        if (!window.getBoolean(0, false) && !window.getBoolean(1, false)) {
            under.stop();
        }
        window.recycle();
        ShadowLooper.idleMainLooper();
        return top;
    }

    /** Takes the finished page {@code top} away: the page under it comes back. */
    public static void close(ActivityController<?> top, ActivityController<?> under) {
        waitFor(() -> top.get().isFinishing());
        top.pause();
        if (((LifecycleOwner) under.get()).getLifecycle().getCurrentState() == Lifecycle.State.CREATED) {
            under.restart();
        }
        under.resume();
        top.stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the shown view whose text is {@code text} in the activity's laid-out window. */
    public static void tap(Activity activity, String text) {
        PhoneScreen.texts(activity);
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + PhoneScreen.texts(activity));
        }
        click(view);
    }

    private static View find(View view, String text) {
        if (!PhoneScreen.visible(view)) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Solves the slider captcha as a user does: once its picture shows, closes the guide and drags
     * the piece along the middle into the gap (the piece sits somewhere on the top row; a miss
     * leaves it where it was), until the page sends its result.
     */
    public static void slide(Activity captcha) {
        View picture = captcha.findViewById(R.id.I0);
        waitFor(() -> PhoneScreen.visible(picture));
        View gotIt = captcha.getWindow().getDecorView().findViewById(R.id.x0);
        if (PhoneScreen.visible(gotIt)) {
            click(gotIt);
        }
        float density = captcha.getResources().getDisplayMetrics().density;
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        boolean[] sent = {false};
        EventCenter.EventListener result = (event, args) -> sent[0] |= EventCenter.REQUEST_SMS.equals(event);
        EventCenter.getInstance().addListener(result);
        float pieceY = (22 + 67 / 2f) * density;
        float gapX = picture.getWidth() * 0.6f;
        for (float x = 0; x < picture.getWidth() && !sent[0]; x += 30 * density) {
            touch(captcha, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + pieceY);
            touch(captcha, MotionEvent.ACTION_MOVE, at[0] + gapX, at[1] + picture.getHeight() / 2);
            touch(captcha, MotionEvent.ACTION_UP, at[0] + gapX, at[1] + picture.getHeight() * 0.55f);
        }
        EventCenter.getInstance().removeListener(result);
        if (!sent[0]) {
            throw new AssertionError("the slide was not taken");
        }
    }

    private static void touch(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }
}
