package com.dalvafen.device.activity.server;

import com.app.jagles.channel.FakeCamera;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.device.R;
import com.dalvafen.modulelist.ContextHolder;
import com.dalvafen.modulelist.analytics.StatCache;
import com.dalvafen.modulelogin.LoginTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Adding a device by the ID typed into the add-by-ID form: saving runs the add chain, and the
 * device ends up in the account's list on the cloud stand-in; an empty ID gets the screen's own
 * ID check message.
 */
@RunWith(RobolectricTestRunner.class)
public class AddIDDeviceActivityTest {
    private static final String USER = "ann@example.com";
    private final LoginTestSupport support = new LoginTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start(false);
        ContextHolder.setContext(support.app);
        StatCache.init(support.app);
        // the camera on the native stand-in, with a new camera's user and empty password
        FakeCamera.install("246813579 admin: 1");
        support.register(USER, "pw");
        String token = support.logIn(USER, "pw");
        UserPreferences.getInstance().setAccessToken(token);
        UserPreferences.getInstance().setUserName(USER);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** Runs the main looper, its clock going on with the steps' delays, until the condition holds. */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void addsTypedIdToAccount() throws Exception {
        AddIDDeviceActivity screen = Robolectric.buildActivity(AddIDDeviceActivity.class).setup().get();
        // the ID row as typed (a new camera's user, admin, stands in the user row)
        screen.adapter.getItem("item_dev_id").setContent("246813579");
        LoginTestSupport.click(screen.findViewById(R.id.btn_save_state));
        runUntil(() -> support.cloud.deviceCount(USER) == 1);
        assertEquals(1, support.cloud.deviceCount(USER));
    }

    @Test
    public void emptyIdShowsIdCheckToast() throws Exception {
        AddIDDeviceActivity screen = Robolectric.buildActivity(AddIDDeviceActivity.class).setup().get();
        LoginTestSupport.click(screen.findViewById(R.id.btn_save_state));
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(StringResourceIds.id_check_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(0, support.cloud.deviceCount(USER));
    }
}
