package com.dalvafen.eseecloud30;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.AlertDialog;

import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.view.JALoginEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.cloud.ApiManager;
import app.startup.AppInit;
import stubs.cloud.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program under Robolectric, its host here, as a new user would meet it: the cloud
 * stand-in with an account that holds one camera, the camera stand-in with that camera
 * ({@code src/start/cameras.txt}), then the manifest's launcher under the manifest's Application,
 * printing what each screen shows on the way (splash, privacy, login, home). Run with
 * {@code mvn -q -Pstart test}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    private static final String USER = "demo@example.com";
    private static final String PASSWORD = "demo123";

    @Test
    public void start() throws Exception {
        CloudServer cloud = new CloudServer();
        cloud.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // the tester's server setting, then the app's own reading of it
        app.getSharedPreferences("test", Context.MODE_PRIVATE).edit().putBoolean("test_switch", true)
                .putBoolean("dev_beta_server", true).putString("dev_beta_server_host", cloud.baseUrl()).commit();
        AppInit.init(app);
        makeAccount(cloud);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        Activity screen = open(new Intent(launch).setClassName(app, launcher.activityInfo.name));
        for (int step = 0; step < 4 && screen != null; step++) {
            Intent next = nextStarted(screen);
            screen = next == null ? null : open(next);
        }
        cloud.stop();
    }

    /** Registers the account and adds its camera through the app's own cloud calls, then logs out. */
    private static void makeAccount(CloudServer cloud) {
        ApiManager api = ApiManager.getInstance(RuntimeEnvironment.getApplication());
        api.setLocalMode(false);
        Answer<LoginUserInfo> code = new Answer<>();
        api.getAccountModule().requestRegisterCode(USER, "captcha", 1, LoginUserInfo.class, code);
        code.await();
        Answer<LoginUserInfo> account = new Answer<>();
        api.getAccountModule().register(USER, PASSWORD, cloud.lastCode(USER), LoginUserInfo.class, account);
        String token = account.await().getAccess_token();
        Answer<BaseInfo> added = new Answer<>();
        api.getFileApi().registerDevice(token, "1001", null, "admin", "admin123", "Garden", 1, 1, "SN1001", null,
                false, BaseInfo.class, added);
        added.await();
        UserPreferences.getInstance().setAccessToken("");
        System.out.println("cloud stand-in at " + cloud.baseUrl() + ": account " + USER + " with camera 1001 \"Garden\"");
    }

    /** Opens a screen, acts as the user where the screen asks for it, and prints what it shows. */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (type.getSimpleName().equals("MainLoginActivity")) {
            UserPreferences.getInstance().setLoginType(0);
        }
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        settle(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print("dialog", dialog.getWindow().getDecorView());
            if (dialog instanceof AlertDialog) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else {
                dialog.dismiss();
            }
            settle(500);
        }
        // the window lays itself out at the phone's size (robolectric.properties); waits until what
        // it shows has settled (the lists load from the stand-ins)
        View root = screen.getWindow().getDecorView();
        List<String> shown = shown(root);
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            settle(1000);
            List<String> now = shown(root);
            if (now.equals(shown)) {
                break;
            }
            shown = now;
        }
        System.out.println("== " + type.getName());
        for (String text : shown) {
            System.out.println("  " + text);
        }
        View user = screen.findViewById(R.id.a);
        if (user instanceof JALoginEditText) {
            ((JALoginEditText) user).setText(USER);
            ((JALoginEditText) screen.findViewById(R.id.b0)).setText(PASSWORD);
            System.out.println("  (logs in as " + USER + ")");
            screen.findViewById(R.id.V).performClick();
        }
        return screen;
    }

    private static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 15000);
        return next[0];
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        for (String text : shown(root)) {
            System.out.println("  " + text);
        }
    }

    /** The texts a user sees in the laid-out window: shown, with a size, inside the window. */
    private static List<String> shown(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0
                || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Runs the main looper until the condition holds or the time is up. */
    private static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            settle(20);
        }
        return true;
    }

    /** Runs the main looper for a while (answers of the stand-ins arrive on other threads). */
    private static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    /** One answer of the cloud stand-in. */
    private static final class Answer<T> extends ResultCallback<Integer, T> {
        private volatile T value;
        private volatile boolean done;

        @Override
        public void onResultBack(Integer code, T value, IOException e) {
            this.value = value;
            this.done = true;
        }

        T await() {
            if (!waitFor(() -> done, 10000)) {
                throw new IllegalStateException("the cloud stand-in did not answer");
            }
            return value;
        }
    }
}
