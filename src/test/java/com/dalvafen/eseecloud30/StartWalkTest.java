package com.dalvafen.eseecloud30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravora.commonutils.dialog.SizedDialog;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.HomeTestSupport.Answer;
import com.bravora.modulemain.mvpdisplay.activity.X35MainActivity;
import com.dalvafen.device.activity.common.AddDeviceTypeActivity;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.view.JALoginEditText;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.cloud.ApiManager;
import app.startup.AppInit;
import stubs.cloud.CloudServer;

/**
 * The ways in from the app's start, by touch, on the phone's screen of robolectric.properties: the
 * program starts as StartProgram starts it (the cloud stand-in, answering after a short delay, with
 * an account that holds a camera; the test server setting; the manifest's launcher), then the
 * privacy dialog, both login modes, the login, each tab of the home, its "+" and adding a device.
 * On each screen and dialog reached, every control that code uses has a size, lies inside the
 * window and takes a tap at its middle. It runs in the graphics mode of the other tests: a class
 * with native graphics gets a sandbox of its own, whose class loader cannot load the camera
 * core's native libraries again in the same JVM (the sizes and places are the same in both modes).
 */
@RunWith(RobolectricTestRunner.class)
public class StartWalkTest {

    private static final String USER = "walk@example.com";
    private static final String PASSWORD = "walk123";

    private final List<String> faults = new ArrayList<>();

    @Test
    public void everyScreenWithinReachOfTheStartIsUsableByTouch() throws Exception {
        CloudServer cloud = start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
            Activity splash = open(new Intent(launch).setClassName(app, launcher.activityInfo.name));
            check("splash", splash);

            Activity login = open(next());
            AlertDialog privacy = (AlertDialog) dialog();
            check("privacy dialog", privacy);
            PhoneScreen.tap(privacy.getButton(DialogInterface.BUTTON_POSITIVE));
            check("login by code", login);
            PhoneScreen.tap(login, login.getString(R.string.login_password_label));
            check("login by password", login);
            type(login.findViewById(R.id.a), USER);
            type(login.findViewById(R.id.b0), PASSWORD);
            PhoneScreen.tap(login.findViewById(R.id.V));
            AlertDialog protocol = (AlertDialog) dialog();
            check("protocol dialog", protocol);
            PhoneScreen.tap(protocol.getButton(DialogInterface.BUTTON_POSITIVE));

            Intent started = next();
            assertEquals(X35MainActivity.class.getName(), started.getComponent().getClassName());
            Activity home = open(started);
            Dialog guide = dialog();
            check("new user guide", guide);
            PhoneScreen.tap(guide.findViewById(SizedDialog.confirmButtonId));
            until(() -> PhoneScreen.find(home.getWindow().getDecorView(), "Garden") != null);
            while (shadowOf(app).getNextStartedActivity() != null) {
                // the home screen's own starts
            }
            TabLayout tabs = home.findViewById(com.bravora.modulemain.R.id.tl_menu);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                String title = PhoneScreen.texts(tabs.getTabAt(i).view).toString();
                PhoneScreen.tap(tabs.getTabAt(i).view);
                settle(500);
                // a tab either shows its page or opens a screen of its own
                Intent page = shadowOf(app).getNextStartedActivity();
                check("home tab " + title, page == null ? home : open(page));
            }
            PhoneScreen.tap(tabs.getTabAt(0).view);
            settle(500);
            PhoneScreen.tap(home.findViewById(com.bravora.modulemain.R.id.left_add_ib));
            ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
            check("+ menu", menu.getRootView());
            PhoneScreen.tap(menu.getChildAt(0));
            started = next();
            assertEquals(AddDeviceTypeActivity.class.getName(), started.getComponent().getClassName());
            check("adding a device", open(started));
        } finally {
            DeviceListManager.getInstance().reset();
            cloud.stop();
        }
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /**
     * The cloud stand-in with the account and its camera "Garden", the camera stand-in with the
     * camera, and the app's start with the test server setting, as StartProgram does; then the
     * cloud answers after a short delay, as a phone's network does.
     */
    private static CloudServer start() throws Exception {
        File cameras = File.createTempFile("cameras", ".txt");
        cameras.deleteOnExit();
        Files.write(cameras.toPath(), "1001 admin123 1\n".getBytes());
        System.setProperty("jastub.devices", cameras.getAbsolutePath());
        // what earlier tests of this process left in the app's singletons
        butterknife.internal.ClickGuard.reset();
        clear(com.dalvafen.modulelogin.event.EventCenter.class, "instance");
        clear(com.dalvafen.bussiness.event.EventDispatcher.class, "sink");
        clear(androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "mInstance");
        clear(ApiManager.class, "instance");

        CloudServer cloud = new CloudServer();
        cloud.start(0);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("test", Context.MODE_PRIVATE).edit().putBoolean("test_switch", true)
                .putBoolean("dev_beta_server", true).putString("dev_beta_server_host", cloud.baseUrl()).commit();
        AppInit.init(app);
        ApiManager api = ApiManager.getInstance(app);
        api.setLocalMode(false);
        Answer<LoginUserInfo> code = new Answer<>();
        api.getAccountModule().requestRegisterCode(USER, "captcha", 1, LoginUserInfo.class, code);
        code.await();
        Answer<LoginUserInfo> account = new Answer<>();
        api.getAccountModule().register(USER, PASSWORD, cloud.lastCode(USER), LoginUserInfo.class, account);
        Answer<BaseInfo> added = new Answer<>();
        api.getFileApi().registerDevice(account.await().value.getAccess_token(), "1001", null, "admin", "admin123", "Garden",
                1, 1, "SN1001", null, false, BaseInfo.class, added);
        added.await();
        UserPreferences.getInstance().setAccessToken("");
        cloud.delayMillis = 150;
        return cloud;
    }

    private static void clear(Class<?> type, String field) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Notes what keeps a user from the controls of a screen, a dialog or a window. */
    private void check(String where, Object screen) {
        settle(500);
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView()
                : screen instanceof Dialog ? ((Dialog) screen).getWindow().getDecorView() : (View) screen;
        for (String fault : PhoneScreen.unusable(root)) {
            faults.add(where + " (" + screen.getClass().getSimpleName() + "): " + fault);
        }
    }

    /** Taps the field's box and types {@code text} into it. */
    private static void type(JALoginEditText field, String text) {
        EditText box = field.getEditText();
        PhoneScreen.tap(box);
        box.setText(text);
        settle(100);
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        settle(500);
        return screen;
    }

    /** The next screen the app starts. */
    private static Intent next() {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The dialog that shows next. */
    private static Dialog dialog() {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the walk did not go on");
            }
            settle(20);
        }
    }

    /** Lets time pass on the main looper's clock as it passes for the stand-ins' threads. */
    private static void settle(long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
