/*
 * Tests OneNetConnector, the singleton returned by getInstance(), directly under Robolectric
 * against a OneNetServer holding product "10001" with key "secret". A device is registered with an
 * EventDispatcher whose listener records the last connect state. connect is then called and the
 * test waits on that state. Online state is read back through OneNetServerApi.onResult with
 * "status". setUp points the static OnenetApi base URL at the server and tearDown restores it.
 */
package com.dalvafen.onenet.moduleonenet.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.core.listener.EventDispatcher;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.onenet.moduleonenet.OneNetInitializer;
import com.dalvafen.onenet.moduleonenet.api.OneNetServerApi;
import com.dalvafen.onenet.moduleonenet.api.OnenetApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubs.onenet.OneNetServer;

/**
 * A OneNET camera registered with the connector connects through the OneNET API and reports its
 * online state (the state the device list asks through OneNetServerApi), on the OneNET stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OneNetConnectorTest {

    private final OneNetServer onenet = new OneNetServer();
    private String oldBase;
    private OneNetConnector connector;

    @Before
    public void setUp() throws Exception {
        onenet.start(0);
        onenet.addCamera("10001", "secret", 1);
        oldBase = OnenetApi.getBaseUrl();
        OnenetApi.setBaseUrl(onenet.baseUrl());
        OneNetInitializer.init(RuntimeEnvironment.getApplication());
        connector = OneNetConnector.getInstance();
    }

    @After
    public void tearDown() {
        OnenetApi.setBaseUrl(oldBase);
        onenet.stop();
    }

    /**
     * Only the auth key varies; the product id always matches the camera added in setUp.
     */
    private static OneNetParamEntry entry(String key) {
        return new OneNetParamEntry() {
            @Override
            public String getProductId() {
                return "10001";
            }

            @Override
            public String getAuthKey() {
                return key;
            }
        };
    }

    /** Registers the device as its host does and returns the last connect state it heard. */
    private AtomicInteger register(String deviceId, String key) {
        // Starts at -1 until the listener hears a state, so waits on a real status cannot pass
        // early.
        AtomicInteger state = new AtomicInteger(-1);
        EventDispatcher events = new EventDispatcher(null);
        events.register(new DeviceStateListener() {
            @Override
            public void onStateChanged(ChannelHost host, int status, int channel) {
                state.set(status);
            }
        });
        connector.register(deviceId, events, entry(key));
        return state;
    }

    /**
     * Idles the main looper before the first check and on every 20 ms poll so work posted to it
     * runs. It fails with an AssertionError after 10 s, unlike a loop that just stops.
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

    private static int onlineState(String deviceId) throws InterruptedException {
        BlockingQueue<Integer> answer = new ArrayBlockingQueue<>(1);
        new OneNetServerApi().onResult("status", deviceId, new CommandListener() {
            @Override
            public boolean handleConnectStatus(String host, int what, int arg) {
                return false;
            }

            @Override
            public void onCommandResult(String host, int what, int arg) {
                answer.add(what);
            }
        });
        // -2 on a 10 s timeout keeps a missing answer apart from the -1 the API gives for the
        // unregistered ESEE3.
        Integer state = answer.poll(10, TimeUnit.SECONDS);
        return state == null ? -2 : state;
    }

    @Test
    public void connectsAndReportsItsStatus() throws Exception {
        AtomicInteger state = register("ESEE1", "secret");
        assertEquals(0, connector.connect("ESEE1", "", 1, 0, null));
        // State 6 is what the listener hears on success; isConnected and isConnecting are checked
        // once it arrives.
        until(() -> state.get() == 6);
        assertTrue(connector.isConnected("ESEE1", 0));
        assertFalse(connector.isConnecting("ESEE1", 0));

        assertEquals(1, onlineState("ESEE1"));
        // Only the server's flag changes, and the next status query reads 0.
        onenet.setOnline("10001", false);
        assertEquals(0, onlineState("ESEE1"));
    }

    @Test
    public void wrongKeyOrUnknownDeviceStaysOffline() throws Exception {
        AtomicInteger state = register("ESEE2", "not-the-key");
        assertEquals(0, connector.connect("ESEE2", "", 1, 0, null));
        // A wrong key ends with state 2, and status stays 0 even though the camera is online on
        // the server.
        until(() -> state.get() == 2);
        assertFalse(connector.isConnected("ESEE2", 0));
        assertEquals(0, onlineState("ESEE2"));

        // ESEE3 was never registered: connect refuses it with -5009 at once, and status gives -1
        // rather than 0.
        assertEquals(-5009, connector.connect("ESEE3", "", 1, 0, null));
        assertEquals(-1, onlineState("ESEE3"));
    }
}
