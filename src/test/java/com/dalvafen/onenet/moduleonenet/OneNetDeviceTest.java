/*
 * Drives OneNetJagleDevice under Robolectric against a OneNetServer run in the test, covering four
 * areas: connecting channel 0, online state through DeviceWrapper and OneNetServerApi, live play
 * through OneNetLivePlayer, and two-way talk. setUp starts the server with one camera (product
 * "10001", key "secret"), points the static OnenetApi base URL at it and initialises
 * OneNetInitializer. Devices come from device(), and the key given there decides whether they can
 * connect. Results arrive asynchronously, so tests wait with await() or blocking queues.
 */
package com.dalvafen.onenet.moduleonenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import org.robolectric.RuntimeEnvironment;

import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.core.channel.ChannelBuilder;
import com.dalvafen.bussiness.device.channel.Channel;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.onenet.moduleonenet.api.OneNetServerApi;
import com.dalvafen.onenet.moduleonenet.api.OnenetApi;
import com.dalvafen.onenet.moduleonenet.control.OneNetChannelConfig;
import com.dalvafen.onenet.moduleonenet.control.OneNetDeviceConfig;
import com.dalvafen.onenet.moduleonenet.control.OneNetJagleDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.app.jagles.JAInitializer;
import com.app.jagles.view.JAGLSurfaceView;
import com.dalvafen.onenet.moduleonenet.live.OneNetLivePlayer;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.onenet.OneNetServer;

/**
 * A OneNET camera of the list connects through OneNetConnector, reports its online state and
 * plays live through the OneNET stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OneNetDeviceTest {

    private final OneNetServer onenet = new OneNetServer();
    /**
     * Base URL as found before setUp changes it; OnenetApi keeps it statically, so tearDown puts
     * it back for later tests.
     */
    private String oldBase;

    @Before
    public void setUp() throws Exception {
        onenet.start(0);
        onenet.addCamera("10001", "secret", 1);
        oldBase = OnenetApi.getBaseUrl();
        OnenetApi.setBaseUrl(onenet.baseUrl());
        OneNetInitializer.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        OnenetApi.setBaseUrl(oldBase);
        onenet.stop();
    }

    /**
     * Builds a one-channel device bound to product "10001" from setUp. key is the master key sent
     * to the server, so any value but "secret" gives a device that never connects. Each test
     * passes its own eseeId.
     */
    private static OneNetJagleDevice device(String eseeId, String key) {
        OneNetDeviceConfig config = new OneNetDeviceConfig();
        config.deviceId = eseeId;
        config.getExtras().put("key_onenet_id", "10001");
        config.getExtras().put("key_master_key", key);
        DeviceInfo info = new DeviceInfo();
        info.setEseeid(eseeId);
        config.bindDeviceInfo(info);
        return new OneNetJagleDevice(new ChannelBuilder().setSettings(config).addChannel(new OneNetChannelConfig(0)));
    }

    /**
     * Polls every 20 ms for up to 5 s and returns quietly on timeout; callers assert afterwards,
     * so a timeout shows up as that assertion failing.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /**
     * Returns the what of the first command result, which is 1 (online) or 0 (offline) in these
     * tests, or -2 when none comes within 5 s, a value no test expects.
     */
    private static int onlineState(DeviceWrapper wrapper) throws InterruptedException {
        BlockingQueue<Integer> answer = new ArrayBlockingQueue<>(1);
        wrapper.checkOnlineStatus(new CommandListener() {
            @Override
            public boolean handleConnectStatus(String host, int what, int arg) {
                return false;
            }

            @Override
            public void onCommandResult(String host, int what, int arg) {
                answer.add(what);
            }
        });
        Integer state = answer.poll(5, TimeUnit.SECONDS);
        return state == null ? -2 : state;
    }

    @Test
    public void connectsAndReportsItsStatus() throws Exception {
        OneNetJagleDevice device = device("ESEE11", "secret");
        // 0 only means the connect was accepted: wrongKeyNeverConnects gets 0 too, so the link
        // itself is awaited next.
        assertEquals(0, device.connectChannels(0));
        await(() -> device.isChannelConnected(0));
        assertTrue(device.isChannelConnected(0));
        assertFalse(device.isChannelConnecting(0));

        DeviceWrapper wrapper = new DeviceWrapper(device);
        wrapper.bindServerAPI(new OneNetServerApi());
        assertEquals(1, onlineState(wrapper));
        onenet.setOnline("10001", false);
        assertEquals(0, onlineState(wrapper));
    }

    @Test
    public void playsLiveAndStops() throws Exception {
        JAInitializer.initConfig(RuntimeEnvironment.getApplication());
        OneNetJagleDevice device = device("ESEE13", "secret");
        OneNetLivePlayer player = (OneNetLivePlayer) device.getChannelPlayer(0);
        player.bindSurfaceView2(new JAGLSurfaceView(RuntimeEnvironment.getApplication()));
        BlockingQueue<Integer> status = new ArrayBlockingQueue<>(4);
        player.setStreamSource((host, channel, state) -> status.add(state));
        assertTrue(player.acquire());
        // Maps channel 0 to true under PROP_STREAM_STATE to open its stream; the same map is set
        // to false further down to close it.
        Map<Integer, Boolean> open = new HashMap<>();
        open.put(0, true);
        Map<String, Object> props = new HashMap<>();
        props.put("PROP_STREAM_STATE", open);
        player.setProperties(props);
        // the first frame is shown, then the player plays
        await(() -> {
            // Robolectric's main looper runs posted work only when idled, so each poll idles it to
            // let that work run before the condition is read.
            ShadowLooper.idleMainLooper();
            return !status.isEmpty() && player.acceptsIndex(0);
        });
        // peek leaves the first reported state, expected to be 2, in the queue.
        assertEquals(2, (int) status.peek());
        assertTrue(player.acceptsIndex(0));

        open.put(0, false);
        props.put("PROP_STREAM_STATE", open);
        player.setProperties(props);
        // Checked at once with no wait: closing the stream through setProperties has taken effect
        // by the time it returns.
        assertFalse(player.acceptsIndex(0));
        player.release(false);
    }

    @Test
    public void connectsWhileASecondCopyOfTheCameraIsDestroyed() throws Exception {
        // Two device objects share eseeId ESEE14; destroying the first must not stop the second
        // from connecting.
        OneNetJagleDevice old = device("ESEE14", "secret");
        OneNetJagleDevice device = device("ESEE14", "secret");
        old.destroy();
        assertEquals(0, device.connectChannels(0));
        await(() -> device.isChannelConnected(0));
        assertTrue(device.isChannelConnected(0));
    }

    @Test
    public void talkStartsAgainAfterAStopDuringAFailedStart() throws Exception {
        OneNetJagleDevice device = device("ESEE15", "secret");
        Channel talk = device.getChannel(0).createProtocol(RuntimeEnvironment.getApplication());
        BlockingQueue<Integer> results = new ArrayBlockingQueue<>(2);
        // The camera goes offline first so the start below fails; the 1 asserted next is that
        // refusal.
        onenet.setOnline("10001", false);
        talk.call((channel, result) -> results.add(result));
        // let go while the start is under way; the offline camera refuses it
        talk.stop();
        assertEquals(1, (int) results.poll(5, TimeUnit.SECONDS));

        onenet.setOnline("10001", true);
        // This is the same channel object after the failed start and stop. It must start again,
        // giving 0, and the server's camera must report talking.
        talk.call((channel, result) -> results.add(result));
        Integer result = results.poll(5, TimeUnit.SECONDS);
        assertEquals(0, result == null ? -2 : result);
        assertTrue(onenet.getCamera("10001").isTalking());
        talk.stop();
    }

    @Test
    public void talkLetsTheMicrophoneGoWhenStopped() throws Exception {
        // the microphone the talk opens, giving 40 ms of silence a read as a phone's does
        AtomicReference<AudioRecord> microphone = new AtomicReference<>();
        // Robolectric calls the provider for each AudioRecord it creates; compareAndSet keeps only
        // the first, the talk's microphone.
        ShadowAudioRecord.setSourceProvider(record -> {
            microphone.compareAndSet(null, record);
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                    try {
                        // Sleeping on each read paces the capture loop like a blocking read on a
                        // phone, instead of letting it spin.
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    return sizeInBytes;
                }
            };
        });
        try {
            OneNetJagleDevice device = device("ESEE16", "secret");
            Channel talk = device.getChannel(0).createProtocol(RuntimeEnvironment.getApplication());
            BlockingQueue<Integer> results = new ArrayBlockingQueue<>(1);
            talk.call((channel, result) -> results.add(result));
            Integer result = results.poll(5, TimeUnit.SECONDS);
            assertEquals(0, result == null ? -2 : result);
            await(() -> microphone.get() != null);
            assertEquals(AudioRecord.RECORDSTATE_RECORDING, microphone.get().getRecordingState());

            talk.stop();
            // AudioRecord.release() leaves the state STATE_UNINITIALIZED, so this waits for the
            // talk to release the microphone after stop.
            await(() -> microphone.get().getState() == AudioRecord.STATE_UNINITIALIZED);
            assertEquals(AudioRecord.STATE_UNINITIALIZED, microphone.get().getState());
        } finally {
            // Removes the provider so later tests get Robolectric's default audio source.
            ShadowAudioRecord.clearSource();
        }
    }

    @Test
    public void wrongKeyNeverConnects() throws Exception {
        OneNetJagleDevice device = device("ESEE12", "not-the-key");
        assertEquals(0, device.connectChannels(0));
        // Waits for the attempt to end rather than for a connection that never comes.
        await(() -> !device.isChannelConnecting(0));
        assertFalse(device.isChannelConnected(0));

        DeviceWrapper wrapper = new DeviceWrapper(device);
        wrapper.bindServerAPI(new OneNetServerApi());
        // The wrapper reports 0 for this device even though the camera is online on the server,
        // because its key is wrong.
        assertEquals(0, onlineState(wrapper));
    }
}
