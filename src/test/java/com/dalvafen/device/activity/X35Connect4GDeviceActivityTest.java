/*
 * Drives the last steps of adding a camera found by its ID. setUp registers and logs in an
 * account, installs one camera under DEVICE and gives the media player a data-source provider. The
 * test then opens the connect screen with a filled setup info, waits for it to start the naming
 * screen, opens that, types a name and taps next. It passes once the account on support's cloud
 * holds one device, and runUntil moves the main looper's clock on so that the screens' delayed
 * steps fire.
 */
package com.dalvafen.device.activity;

import android.content.Intent;

import com.app.jagles.channel.FakeCamera;
import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.modulelist.ContextHolder;
import com.dalvafen.modulelist.analytics.StatCache;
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
 * The end of the scan-to-add chain: the connect step the confirm screen opens for a camera found
 * by its ID runs the setup on the camera (native stand-in) and opens the naming screen, whose
 * "next" puts the camera into the account's list on the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class X35Connect4GDeviceActivityTest {
    private static final String USER = "ann@example.com";
    /**
     * DEVICE names the installed camera and fills the ID, ESEE ID and serial of the setup info, so
     * the connect step works on the camera that setUp installs.
     */
    private static final String DEVICE = "246813579";
    private final LoginTestSupport support = new LoginTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start(false);
        ContextHolder.setContext(support.app);
        StatCache.init(support.app);
        FakeCamera.install(DEVICE + " admin: 1");
        // Any data source gets a 1000 ms duration and no preparation delay, so a media player the
        // screens set up has info to play from.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        support.register(USER, "pw");
        // The token from logIn becomes the stored access token and USER the stored name, so the
        // screens' cloud calls go out as this account.
        UserPreferences.getInstance().setAccessToken(support.logIn(USER, "pw"));
        UserPreferences.getInstance().setUserName(USER);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * Each of at most 600 rounds moves the looper clock on 100 ms and sleeps 20 ms of real time so
     * other threads can post back; that is up to 60 s of looper time, after which the assert fails
     * the test instead of returning quietly.
     */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void connectStepThenNamingAddsDeviceToAccount() throws Exception {
        // the setup info as the confirm screen hands it on: the camera by ID, allowed to be added
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.setType(DeviceSetupType.ID);
        info.setEseeId(DEVICE);
        info.setDeviceId(DEVICE);
        info.setSerialId("JA" + DEVICE);
        info.setDeviceUser("admin");
        info.setDevicePassword("");
        info.setChannelCount(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X35Connect4GDeviceActivity.class);
        intent.putExtra("INTENT_SETUP_INFO", info);
        // setup() creates, starts and resumes the screen, so its connect work is already under way
        // before the wait below.
        X35Connect4GDeviceActivity screen = Robolectric.buildActivity(X35Connect4GDeviceActivity.class, intent).setup().get();

        Intent[] next = {null};
        // Once next[0] is set the || stops further reads, so later starts are left unconsumed; the
        // first started screen of any kind is the one checked below.
        runUntil(() -> next[0] != null || (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(X35DeviceNameActivity.class.getName(), next[0].getComponent().getClassName());

        X35DeviceNameActivity naming = Robolectric.buildActivity(X35DeviceNameActivity.class, next[0]).setup().get();
        naming.mNameEdt.setText("Porch");
        LoginTestSupport.click(naming.mNextTv);
        // Adding happens after the click returns, so the count on the cloud is polled until it
        // reaches one.
        runUntil(() -> support.cloud.deviceCount(USER) == 1);
    }
}
