/*
 * Runs the cloud-storage service screen against a local CloudServer reached over HTTP and a fake
 * two-channel camera. setUp starts the server and points the app's URLs and HTTP manager at it. It
 * replaces the event sink, registers and logs in a user, adds the camera and gives it a plan
 * running from a day ago for thirty days. It then waits for one device-list load that is not from
 * cache. Both tests build the screen from an intent as the router would send it; every wait goes
 * through until, which polls while draining the main looper.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.app.jagles.channel.FakeCamera;
import com.bravora.commonutils.AppContextProvider;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulemain.R;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelist.ContextHolder;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.devicelistener.DeviceListenerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.bridge.ApiCallbackBridge;
import app.cloud.ApiManager;
import app.cloud.Urls;
import stubs.cloud.CloudServer;

/**
 * The cloud-storage service screen of a two-channel camera whose second channel has a plan: the
 * channel is chosen, cloud recording is switched on and off, and both the cloud and the camera follow.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudServiceActivityV2Test {

    private static final String USER = "ann@example.com";
    /**
     * One uid for the fake camera, the cloud registration, the plan and the screen's intent; all
     * four must agree.
     */
    private static final String UID = "5201";

    private final CloudServer cloud = new CloudServer();

    /**
     * Polls every 20 ms for up to 10 s, draining the main looper before each check so posted
     * callbacks can change the condition; a timeout throws AssertionError.
     */
    private static void until(BooleanSupplier condition) throws InterruptedException {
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
     * Captures an asynchronous API result; the fields are volatile because the callback may run
     * off the test thread.
     */
    private static class Answer<T> extends ResultCallback<Integer, T> {
        volatile Integer code;
        volatile T value;

        @Override
        public void onResultBack(Integer code, T value, IOException e) {
            // value is written before code, and await waits on code, so once await returns, value
            // is already set.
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
        AppContextProvider.init(context);
        // Fake camera under the uid and password the registration below uses.
        FakeCamera.install(UID + " pw 2");
        UserPreferences.init(context);
        HabitPrefs.init(context);
        // Set before JAHttpManager.init runs, so the HTTP client is set up against the local
        // server.
        Urls.localEnv = true;
        Urls.testHost = cloud.baseUrl();
        JAHttpManager.init(context);
        // Nulls EventDispatcher's private static sink by reflection, then installs a bridge bound
        // to this test's context.
        java.lang.reflect.Field sink = EventDispatcher.class.getDeclaredField("sink");
        sink.setAccessible(true);
        sink.set(null, null);
        EventDispatcher.setSink(new ApiCallbackBridge(context));
        ApiManager api = ApiManager.getInstance(context);
        api.setLocalMode(false);
        Answer<LoginUserInfo> code = new Answer<>();
        // Register needs the code the server made for this request, which cloud.lastCode reads
        // back; the token from registration becomes the stored session.
        api.getAccountModule().requestRegisterCode(USER, "captcha", 1, LoginUserInfo.class, code);
        code.await();
        Answer<LoginUserInfo> done = new Answer<>();
        api.getAccountModule().register(USER, "pw", cloud.lastCode(USER), LoginUserInfo.class, done);
        String token = done.await().value.getAccess_token();
        UserPreferences.getInstance().setAccessToken(token);
        UserPreferences.getInstance().setUserName(USER);
        Answer<BaseInfo> added = new Answer<>();
        api.getFileApi().registerDevice(token, UID, null, "admin", "pw", "Garden", 1, 2, "SN" + UID, null, false, BaseInfo.class, added);
        // The registration callback must answer code 1 before setup goes on.
        assertEquals(1, (int) added.await().code);
        // Times in seconds: with now 1000000 the plan runs from 913600 to 3592000, on channel 1,
        // the one the tests switch.
        long now = System.currentTimeMillis() / 1000;
        cloud.addCloudService(USER, UID, 1, now - 86400, now + 30 * 86400, false);

        DeviceListManager manager = DeviceListManager.getInstance(context);
        AtomicInteger loads = new AtomicInteger();
        // Counts only loads that did not come from cache and waits for exactly one, with loading
        // finished, so the list holds the cloud's copy before a screen opens.
        assertTrue(manager.load(1, new DeviceListenerAdapter() {
            @Override
            public void onModeChanged(int state, boolean fromCache) {
                if (!fromCache) {
                    loads.incrementAndGet();
                }
            }
        }));
        until(() -> loads.get() == 1 && !manager.isLoading());
    }

    @After
    public void tearDown() {
        // Resets the singleton device list so the next test loads it afresh.
        DeviceListManager.getInstance().reset();
        cloud.stop();
    }

    /** The dialog of that kind on the screen, or null. */
    private static Dialog showing(Class<? extends Dialog> kind) {
        // getShownDialogs also keeps dismissed dialogs, hence the isShowing check; the first
        // showing match wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (kind.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** A finger lifted on the switch, then the tap itself. */
    private static void tap(SwitchButton view) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now; (1, 1) lies inside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        view.performClick();
    }

    @Test
    public void choosesTheChannelAndSwitchesCloudRecordingOnAndOff() throws Exception {
        // opened from the device's settings as the router does: the device's uid and channel 0
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudServiceActivityV2.class)
                .putExtra("uid_key", UID)
                .putExtra("channel", 0);
        ActivityController<CloudServiceActivityV2> controller =
                Robolectric.buildActivity(CloudServiceActivityV2.class, intent).setup();
        CloudServiceActivityV2 activity = controller.get();
        View channelLabel = activity.findViewById(R.id.A2);
        assertEquals(View.VISIBLE, channelLabel.getVisibility());

        // the channel list offers only the channel with a plan; picking it loads its service
        channelLabel.performClick();
        // The chooser is added as a fragment with its own transaction, so it is awaited by tag.
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("SelectListFragment") != null);
        DialogFragment chooser = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SelectListFragment");
        ShadowLooper.idleMainLooper();
        ListView rows = ((AlertDialog) chooser.getDialog()).getListView();
        assertEquals(2, rows.getCount());
        // Picks the row at position 1.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        SwitchButton sw = activity.findViewById(R.id.n3);
        // Waits until the label's text ends in 2 after the pick.
        until(() -> ((TextView) channelLabel).getText().toString().endsWith("2"));
        // the screen connects to the camera's channel and shows its recording state
        ChannelHost camera = DeviceListManager.getInstance().findDevice(UID).getDevice();
        // Channel index 1 on the camera is the one the plan and the cloud status refer to.
        until(() -> camera.getChannel(1).isConnected2() && sw.getVisibility() == View.VISIBLE);
        assertFalse(sw.isChecked());

        // switched on: the cloud records the channel and the camera is told
        tap(sw);
        // The server's state is awaited first, then the switch, the camera's channel config and
        // the loading dialog's dismissal.
        until(() -> cloud.cloudStatus(USER, UID, 1) == 1);
        until(() -> sw.isChecked() && camera.getChannelConfig(1).isChannelCloudOn(1) && showing(LoadingDialog.class) == null);

        // switched off after the confirmation
        tap(sw);
        ((ButtonDialog) showing(ButtonDialog.class)).confirmBtn.performClick();
        until(() -> cloud.cloudStatus(USER, UID, 1) == 0);
        // Ends the screen's lifecycle before tearDown resets the list and stops the server.
        controller.pause().stop().destroy();
    }

    @Test
    public void aTurnWhileTheChannelListShowsLeavesNoEmptyList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudServiceActivityV2.class)
                .putExtra("uid_key", UID)
                .putExtra("channel", 0);
        ActivityController<CloudServiceActivityV2> controller =
                Robolectric.buildActivity(CloudServiceActivityV2.class, intent).setup();
        controller.get().findViewById(R.id.A2).performClick();
        until(() -> showing(AlertDialog.class) != null);

        // the phone is turned: the system builds the screen, and the list it showed, again
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        ShadowLooper.idleMainLooper();
        AlertDialog list = (AlertDialog) showing(AlertDialog.class);
        // Passes if the rebuilt list is gone or still has 2 rows; an empty rebuilt list fails.
        assertTrue(list == null || list.getListView().getCount() == 2);

        // asked again, the list offers both channels
        controller.get().findViewById(R.id.A2).performClick();
        until(() -> showing(AlertDialog.class) != null);
        assertEquals(2, ((AlertDialog) showing(AlertDialog.class)).getListView().getCount());
        controller.pause().stop().destroy();
    }
}
