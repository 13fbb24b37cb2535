package com.dalvafen.device.activity.common;

import android.content.Intent;

import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.X35ConfigFailedActivity;
import com.dalvafen.device.activity.X35DeviceBoundActivity;
import com.app.jagles.channel.FakeCamera;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import app.cloud.ApiManager;
import java.io.IOException;
import com.dalvafen.device.activity.smartscan.SmartScanActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.modulelist.ContextHolder;
import com.dalvafen.modulelist.analytics.StatCache;
import com.dalvafen.modulelist.helpcenter.HelpCenterDbHelper;
import com.dalvafen.modulelogin.LoginTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The confirm screen's dead ends: a scanned camera the cloud has no record of ends on the failed
 * screen, whose "add again" opens the scanner by its route; a camera another account holds ends
 * on the already-bound screen.
 */
@RunWith(RobolectricTestRunner.class)
public class X35ConfirmScanDeviceActivityTest {
    private final LoginTestSupport support = new LoginTestSupport();

    @Before
    public void setUp() throws Exception {
        // The harness is started before anything else in setUp, since its app and cloud are used
        // by every later line.
        support.start(false);
        ContextHolder.setContext(support.app);
        StatCache.init(support.app);
        // Every media source reports a duration of 1000 ms and no preparation delay, so
        // Robolectric's MediaPlayer shadow accepts any sound the screens play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        support.register("ann@example.com", "pw");
        // Storing the token makes the screens built by each test act as ann.
        UserPreferences.getInstance().setAccessToken(support.logIn("ann@example.com", "pw"));
    }

    @After
    public void tearDown() {
        // the failed screen asks the support centre about the camera; its answers are kept in the
        // help-centre database, which outlives this test
        HelpCenterDbHelper.getInstance(support.app).getWritableDatabase().delete("service", null, null);
        support.stop();
    }

    /**
     * The loop makes at most 600 passes, each advancing the main looper by 100 ms and sleeping 20
     * ms. That is 60 s of looper time and at least 12 s of real time before the final assertion
     * fails.
     */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void unknownCameraEndsOnFailedScreenWhichScansAgain() throws Exception {
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.setEseeId("135792468");
        info.setDeviceUser("admin");
        info.setDevicePassword("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X35ConfirmScanDeviceActivity.class)
                .putExtra("bundle_device_setup_info", info);
        X35ConfirmScanDeviceActivity confirm = Robolectric.buildActivity(X35ConfirmScanDeviceActivity.class, intent).setup().get();
        // The one-element array lets the lambda keep the intent. The short-circuit means that once
        // an intent is captured, getNextStartedActivity is not called again; each call removes the
        // intent it returns.
        Intent[] failed = {null};
        runUntil(() -> failed[0] != null || (failed[0] = shadowOf(confirm).getNextStartedActivity()) != null);
        assertEquals(X35ConfigFailedActivity.class.getName(), failed[0].getComponent().getClassName());

        // The failed screen is built from the captured intent so it sees the extras the confirm
        // screen gave it.
        X35ConfigFailedActivity screen = Robolectric.buildActivity(X35ConfigFailedActivity.class, failed[0]).setup().get();
        LoginTestSupport.click(screen.findViewById(R.id.tv_first_reAdd));
        Intent[] scan = {null};
        runUntil(() -> scan[0] != null || (scan[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(SmartScanActivity.class.getName(), scan[0].getComponent().getClassName());
    }

    @Test
    public void cameraHeldByAnotherAccountOpensBoundScreen() throws Exception {
        // bob holds the camera (with a password of his own); ann scans it
        FakeCamera.install("246813579 admin:secret 1");
        support.cloud.registerMadeDevice("246813579", "JA246813579", 1, 0);
        support.register("bob@example.com", "pw");
        String bob = support.logIn("bob@example.com", "pw");
        boolean[] held = {false};
        // Bob binds the camera directly through the API, with a password of his own. The callback
        // sets the flag whatever the code or error, so the wait only ensures that the call has
        // returned.
        ApiManager.peekInstance().getFileApi().registerDevice(bob, "246813579", null, "admin", "secret", "Door", 0, 1,
                null, null, false, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer code, BaseInfo result, IOException e) {
                        held[0] = true;
                    }
                });
        LoginTestSupport.waitFor(() -> held[0]);
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.setEseeId("246813579");
        info.setDeviceUser("admin");
        // Ann scans with an empty password, unlike bob's, so the confirm screen must reach the
        // bound screen from the cloud's record rather than from the camera accepting her.
        info.setDevicePassword("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X35ConfirmScanDeviceActivity.class)
                .putExtra("bundle_device_setup_info", info);

        X35ConfirmScanDeviceActivity confirm = Robolectric.buildActivity(X35ConfirmScanDeviceActivity.class, intent).setup().get();
        Intent[] next = {null};
        runUntil(() -> next[0] != null || (next[0] = shadowOf(confirm).getNextStartedActivity()) != null);
        assertEquals(X35DeviceBoundActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
