package com.dalvafen.device.activity.discover;

import android.content.Intent;
import android.view.View;

import com.bravora.commonutils.prefs.UserPreferences;
import com.chenenyu.router.Router;
import com.dalvafen.device.activity.server.AddIDDeviceActivity;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.lan.LanDeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LAN discovery: the screen opened by its route lists the camera that answers the LAN search
 * (LAN stand-in); tapping it opens the add-by-ID screen for that camera.
 */
@RunWith(RobolectricTestRunner.class)
public class AddLanDeviceActivityV2Test {
    private static final String DEVICE = "987654321";
    private final LoginTestSupport support = new LoginTestSupport();
    private final LanDeviceStandIn lan = new LanDeviceStandIn("F12345", DEVICE, 1);

    @Before
    public void setUp() throws Exception {
        support.start(false);
        ContextHolder.setContext(support.app);
        StatCache.init(support.app);
        System.setProperty("device.lan.address", "127.0.0.1");
        System.setProperty("device.lan.port.12306", String.valueOf(lan.start(0)));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        support.register("ann@example.com", "pw");
        UserPreferences.getInstance().setAccessToken(support.logIn("ann@example.com", "pw"));
    }

    @After
    public void tearDown() {
        lan.stop();
        System.clearProperty("device.lan.address");
        System.clearProperty("device.lan.port.12306");
        support.stop();
    }

    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void listsLanCameraAndOpensItsAdd() throws Exception {
        Router.build("com.dalvafen.device.activity.discover.AddLanDeviceActivityV2").go(support.app);
        AddLanDeviceActivityV2 screen = Robolectric.buildActivity(AddLanDeviceActivityV2.class, support.nextStartedByApp())
                .setup().get();
        runUntil(() -> screen.mAdapter.getItemCount() == 1);

        screen.mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.mRecyclerView.layout(0, 0, 1080, 1920);
        screen.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent[] next = {null};
        runUntil(() -> next[0] != null || (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(AddIDDeviceActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(DEVICE, next[0].getStringExtra("uid_key"));
    }
}
