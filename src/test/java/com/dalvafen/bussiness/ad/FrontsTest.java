/*
 * Checks that AdManager and PushManager pass calls on to the provider or service installed in
 * them, using JDK dynamic proxies that log each call they receive. Before and after each test
 * every reference-typed static field of both classes is nulled by reflection, so each test
 * installs into an empty front and leaves nothing installed. Each test installs two fakes in a row
 * and checks that calls reached the first.
 */
package com.dalvafen.bussiness.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalvafen.bussiness.push.ActionListener;
import com.dalvafen.bussiness.push.PushChannel;
import com.dalvafen.bussiness.push.PushManager;
import com.dalvafen.bussiness.push.PushService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * AdManager and PushManager hand on to what the start-up installs in them.
 */
@RunWith(RobolectricTestRunner.class)
public class FrontsTest {

    /**
     * Both fronts keep the first thing installed for the process; the test starts them empty and
     * leaves them empty, for the next start-up to install its own.
     */
    @Before
    @org.junit.After
    public void emptyFronts() throws ReflectiveOperationException {
        for (Class<?> front : new Class<?>[]{AdManager.class, PushManager.class}) {
            for (java.lang.reflect.Field field : front.getDeclaredFields()) {
                // Primitive fields are skipped because set(null, null) cannot store null into
                // them.
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, final List<String> calls, final Object answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            // Each call is logged as its method name, plus a colon and the first argument unless
            // that argument is a Context; for example bindAlias("user-1", listener) logs
            // bindAlias:user-1, while a call whose first argument is a Context logs its bare name.
            calls.add(method.getName() + (args != null && args.length > 0 && !(args[0] instanceof Context) ? ":" + args[0] : ""));
            Class<?> r = method.getReturnType();
            // boolean and int results get true and 0 so callers never unbox a null; any other type
            // gets the answer object when it fits, else null.
            if (r == boolean.class) return true;
            if (r == Boolean.class) return Boolean.TRUE;
            if (r == int.class) return 0;
            return r.isInstance(answer) ? answer : null;
        });
    }

    @Test
    public void adManagerHandsOutTheInstalledProvidersAds() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<>();
        AdInstance nativeAd = fake(AdInstance.class, new ArrayList<String>(), null);
        AdProvider provider = fake(AdProvider.class, calls, nativeAd);
        AdManager.setPlatform(provider);
        // The second provider hands out no ads, so getting nativeAd back below shows the first
        // provider is the one in use.
        AdManager.setPlatform(fake(AdProvider.class, new ArrayList<String>(), null));

        assertSame(nativeAd, AdManager.getNativeAd(context));
        assertSame(nativeAd, AdManager.getSplashAd(context));
        // Both ad requests reached the logging provider in order, the splash one through
        // getAdWithFlag.
        assertEquals("getNativeAd", calls.get(0));
        assertEquals("getAdWithFlag", calls.get(1));
        assertEquals(ADTYPE.SPLASH, ADTYPE.valueOf("SPLASH"));
        assertEquals("native_alarm", ADTYPE.NATIVE_ALARM.getName());
    }

    @Test
    public void pushManagerForwardsToTheInstalledService() {
        // With nothing installed, hasTag answers null.
        assertNull(PushManager.hasTag("before"));
        List<String> calls = new ArrayList<>();
        PushManager.install(fake(PushService.class, calls, null));
        PushManager.install(fake(PushService.class, new ArrayList<String>(), null));
        ActionListener listener = success -> { };

        PushManager.bindAlias("user-1", listener);
        // The count of -1 leaves no entry in the log: entry 2 is setBadge:0, so only the call with
        // 0 was forwarded.
        PushManager.setBadgeCount(-1);
        PushManager.setBadgeCount(0);
        PushManager.addChannel(fake(PushChannel.class, new ArrayList<String>(), null));
        assertTrue(PushManager.hasTag("news"));
        // Installing logged initialize first, so the calls made after install start at entry 1.
        assertEquals("initialize", calls.get(0));
        assertEquals("bindAlias:user-1", calls.get(1));
        assertEquals("setBadge:0", calls.get(2));
        assertTrue(calls.get(3).startsWith("addChannel"));
        assertEquals("hasTag:news", calls.get(4));
    }
}
