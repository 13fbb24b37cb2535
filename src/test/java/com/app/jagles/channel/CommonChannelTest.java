/*
 * Tests drive CommonChannel hosts, built by FakeCamera, against the cameras that setUp describes.
 * They check connection states, connector error codes, settings commands, live and playback
 * streams, and record searches. Each test uses its own device id, so a session one test leaves
 * connected does not change another test's result. FakeCamera.States collects connection states,
 * and tests await them by number. Settings and record calls answer through callbacks, which the
 * tests wait on with queues or latches that time out after 5 seconds. Every test that builds a
 * host through connectChannels destroys that host at its end.
 */
package com.app.jagles.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.app.jagles.connect.JAConnectorV2;
import com.app.jagles.player.MultiStreamPlayer;
import com.dalvafen.bussiness.command.PlayStateListener;
import com.dalvafen.bussiness.connection.listener.EventListener;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.device.record.RecordQuery;
import com.dalvafen.bussiness.device.record.RecordSegment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A camera host (CommonChannel) over JAConnectorV2 and the native stand-in: connect, JSON
 * settings, live and playback streams, record search.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonChannelTest {

    /** 2024-03-01 00:00:00 GMT */
    private static final int DAY = 1709251200;

    /**
     * Every device line gets the same password, a channel count of 2, two capability flags and the
     * same record entries. AROUND also gets one more segment a full day later, at DAY + 86400 +
     * 3600. The record entries read as channel:start:end:type, as the search test bears out.
     * Channel 0 has two type-1 segments, 3600–3659 and 3660–3719, which touch each other, plus a
     * type-2 segment at 7200–7259. Channel 1 has a type-1 segment at 100–200.
     */
    @Before
    public void setUp() throws Exception {
        String cameras = " secret 2 ptzSupported=true magnificationSupported=true"
                + " record=0:" + (DAY + 3600) + ":" + (DAY + 3659) + ":1"
                + " record=0:" + (DAY + 3660) + ":" + (DAY + 3719) + ":1"
                + " record=0:" + (DAY + 7200) + ":" + (DAY + 7259) + ":2"
                + " record=1:" + (DAY + 100) + ":" + (DAY + 200) + ":1";
        // one camera a test: sessions live as long as the connector, like on a phone
        FakeCamera.install("CONNECT" + cameras, "AUTH" + cameras, "CODES" + cameras, "SET" + cameras,
                "NOCONN" + cameras, "STREAM" + cameras, "SEARCH" + cameras, "EMPTY" + cameras,
                "AROUND" + cameras + " record=0:" + (DAY + 86400 + 3600) + ":" + (DAY + 86400 + 3659) + ":1");
    }

    @Test
    public void connectsByIdAndPasswordAndDisconnects() throws Exception {
        CommonChannel host = FakeCamera.host("CONNECT", "secret", 2);
        FakeCamera.States states = new FakeCamera.States(host);

        // A return of 0 only means the request was accepted. The state arrives later through the
        // listener, and await gives up if no state arrives within 5 s.
        assertEquals(0, host.connectChannels(0));
        // State 6 is the one after which isChannelConnected holds. Channel 1 was never asked to
        // connect, so only channel 0 reports connected.
        assertTrue(states.await(6));
        assertTrue(host.isChannelConnected(0));
        assertFalse(host.isChannelConnected(1));
        // a second connect while connected is refused with the code the Java side knows
        assertEquals(-5013, host.getChannel(0).connect2());

        host.disconnectChannels(0);
        // State 9 is awaited before isChannelDisconnected is checked. Any states that arrive in
        // between are skipped.
        assertTrue(states.await(9));
        assertTrue(host.isChannelDisconnected(0));
        host.destroy();
    }

    @Test
    public void wrongPasswordAndUnknownDeviceAreReported() throws Exception {
        CommonChannel wrong = FakeCamera.host("AUTH", "nope", 1);
        FakeCamera.States states = new FakeCamera.States(wrong);
        wrong.connectChannels(0);
        // With a wrong password, state 10 comes before isChannelAuthFailed holds.
        assertTrue(states.await(10));
        assertTrue(wrong.isChannelAuthFailed(0));
        wrong.destroy();

        // CAM9 is not among the lines that setUp wrote. The host only sees state 2 and never
        // connects.
        CommonChannel unknown = FakeCamera.host("CAM9", "secret", 1);
        FakeCamera.States unknownStates = new FakeCamera.States(unknown);
        unknown.connectChannels(0);
        assertTrue(unknownStates.await(2));
        assertFalse(unknown.isChannelConnected(0));
        unknown.destroy();
    }

    @Test
    public void connectorAnswersTheKnownErrorCodes() {
        // The connector is a process-wide singleton, so sessions registered by other tests' hosts
        // are visible to it as well.
        JAConnectorV2 connector = JAConnectorV2.getInstance();
        // no session for a did nobody registered
        assertEquals(-5009, connector.connect("NOBODY", "x", 1, 0, null));
        assertEquals(-5009, connector.openStream("NOBODY", 0, 0, 0, null));
        // the vcon listener must be an EventListener
        assertEquals(-5012, connector.sendGettingData("CODES", "{}", 0, new Object(), null));
        // a session without a native connector yet
        FakeCamera.host("CODES", "secret", 1);
        // Building the host registered a session for CODES, but connectChannels never ran. Both
        // calls therefore get -5010 (no native connector) instead of -5009. The -5012 check above
        // was made before the host existed.
        assertEquals(-5010, connector.openStream("CODES", 0, 0, 0, null));
        // An EventListener with empty bodies passes the listener-type check, so the only failure
        // left is the missing connector.
        assertEquals(-5010, connector.sendGettingData("CODES", "{}", 0, new EventListener() {
            @Override
            public void onVconData(String json, int ts) {
            }

            @Override
            public void onVconDataResend(int a, int b, int c, int d, int e, int f) {
            }
        }, null));
    }

    /**
     * Returns a host only after channel 0 has reported state 6. It fails the calling test if that
     * state does not arrive in time.
     */
    private static CommonChannel connected(String did, int channels) throws InterruptedException {
        CommonChannel host = FakeCamera.host(did, "secret", channels);
        FakeCamera.States states = new FakeCamera.States(host);
        host.connectChannels(0);
        assertTrue(states.await(6));
        return host;
    }

    /**
     * Queues only the result code of each onResult. await fails with "no answer" when nothing
     * arrives within 5 s.
     */
    private static final class Result implements RecordQueryCallback {
        final BlockingQueue<Integer> results = new LinkedBlockingQueue<>();

        @Override
        public void onResult(com.dalvafen.bussiness.core.channel.ChannelHost device, int result, int extra, int detail) {
            results.add(result);
        }

        int await() throws InterruptedException {
            Integer r = results.poll(5, TimeUnit.SECONDS);
            assertNotNull("no answer", r);
            return r;
        }
    }

    @Test
    public void settingsAreReadAndWrittenAsDeviceCommands() throws Exception {
        CommonChannel host = connected("SET", 2);
        DeviceSettings settings = host.getChannelConfig();
        // isPtzSupported returns a Boolean that stays null until a query has read the camera's
        // flags.
        assertEquals(null, settings.isPtzSupported());

        Result read = new Result();
        // commit returns 0 when the command is sent. The camera's answer arrives later as the
        // callback result.
        assertEquals(0, settings.newQuery().withStoredOption().setCallback(read).commit());
        assertEquals(0, read.await());
        // After the read, both capability values match the flags in the SET camera line.
        assertEquals(Boolean.TRUE, settings.isPtzSupported());
        assertTrue(settings.isMagnificationSupported());

        Result written = new Result();
        // The editor chains its changes and sends them all in one commit. A callback result of 0
        // means the camera accepted them.
        assertEquals(0, settings.getSettingsEditor().setMagnification(2.5f).setPosition(3)
                .setCallback(written).commit());
        assertEquals(0, written.await());

        // another host of the same camera (sharing its connected session) reads what the camera
        // now keeps
        CommonChannel other = FakeCamera.host("SET", "secret", 2);
        // This DeviceSettings belongs to a separate host, so the value it reads back comes from
        // the camera's answer to this query. The 0.001 delta allows for float rounding.
        DeviceSettings fresh = other.getChannelConfig();
        Result reread = new Result();
        fresh.newQuery().setCallback(reread).commit();
        assertEquals(0, reread.await());
        assertEquals(2.5, fresh.getStoredMagnification(false), 0.001);
        host.destroy();
        other.destroy();
    }

    @Test
    public void settingsCommandFailsWithoutConnection() {
        // The disconnect is issued right after connect, so the query later runs against a channel
        // that is not connected.
        CommonChannel host = FakeCamera.host("NOCONN", "secret", 1);
        host.connectChannels(0);
        host.disconnectChannels(0);
        // JAConnectorV2 answers -5010 until connect made the native connector; afterwards the
        // stand-in refuses a command on a channel that is not connected
        int ret = host.getChannelConfig().newQuery().commit();
        assertTrue(ret != 0);
        host.destroy();
    }

    @Test
    public void recordDaysOfACameraNotConnectedReportTheError() throws Exception {
        CommonChannel host = FakeCamera.host("NOCONN", "secret", 1);
        host.connectChannels(0);
        host.disconnectChannels(0);
        // createPlayer on a channel of this host returns a RecordChannel, which the cast relies
        // on.
        RecordChannel records = (RecordChannel) host.getChannel(0).createPlayer();
        final CountDownLatch done = new CountDownLatch(1);
        final int[] result = {0};
        // The callback receives the channel and a code. The latch lets the test wait for a
        // callback that may come on another thread.
        records.loadRecordDays((channel, code) -> {
            result[0] = code;
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(result[0] != 0);
        // A failed load leaves the channel not loaded.
        assertFalse(records.isLoaded());
        host.destroy();
    }

    @Test
    public void opensAndClosesLiveAndPlaybackStreams() throws Exception {
        CommonChannel host = connected("STREAM", 2);
        // The player is cast to MultiStreamPlayer so the test can use its listener, properties and
        // property store.
        MultiStreamPlayer player = (MultiStreamPlayer) host.getChannelPlayer(7);
        final BlockingQueue<Integer> opened = new LinkedBlockingQueue<>();
        player.addListener(new PlayStateListener() {
            @Override
            public void onPlayStatus(boolean started, int channel, int result) {
                // Only start events are queued, keyed by their channel number. A test poll then
                // returns the channel that opened.
                if (started) opened.add(channel);
            }
        });
        // PROP_STREAM_STATE maps a channel index to its mark. Only channel 0 is marked here.
        Map<Integer, Boolean> states = new HashMap<>();
        states.put(0, true);
        Map<String, Object> props = new HashMap<>();
        props.put("PROP_STREAM_STATE", states);
        player.setProperties(props);
        assertEquals(Boolean.TRUE, player.getPropertyStore().query("PROP_STREAM_STATE", 0));

        // live: acquiring the player opens the marked channel's stream
        assertTrue(player.acquire());
        assertEquals(Integer.valueOf(0), opened.poll(5, TimeUnit.SECONDS));

        // playback from a time on the same channel, then stop it
        assertEquals(0, host.startChannelRecord(DAY + 3600, true, 0));
        assertEquals(Integer.valueOf(0), opened.poll(5, TimeUnit.SECONDS));
        assertEquals(0, host.closeChannelStream(0));

        // giving the player back closes its streams but keeps their marks
        assertTrue(player.resume());
        assertEquals(Boolean.TRUE, player.getPropertyStore().query("PROP_STREAM_STATE", 0));
        host.destroy();
    }

    @Test
    public void searchesTheRecordingsOfADay() throws Exception {
        CommonChannel host = connected("SEARCH", 2);
        RecordChannel records = (RecordChannel) host.getChannel(0).createPlayer();
        final CountDownLatch done = new CountDownLatch(1);
        final int[] result = {-99};
        RecordQuery query = records.createQuery().setCallback((channel, code) -> {
            result[0] = code;
            done.countDown();
        });
        // The range DAY to DAY + 86399 covers exactly one GMT day. The search is made on channel
        // 0's record channel.
        assertTrue(query.search(DAY, DAY + 86399, 0, 0, 0, true));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(0, result[0]);

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("GMT"));
        // getRecords is keyed by a yyyy-MM-dd string in GMT. DAY * 1000L is computed as a long
        // because 1709251200 * 1000 would overflow an int.
        List<RecordSegment> found = records.getRecords(day.format(new Date(DAY * 1000L)));
        // the two touching motion segments merge; the alarm one stays apart; channel 1's is not here
        assertEquals(2, found.size());
        // The merged segment runs from the first segment's start, DAY + 3600, to the second
        // segment's end, DAY + 3719.
        assertEquals(DAY + 3600, found.get(0).getStartTime());
        assertEquals(DAY + 3719, found.get(0).getEndTime());
        assertEquals(1, found.get(0).getType());
        assertEquals(2, found.get(1).getType());
        // DAY + 7230 falls inside 7200–7259. DAY + 5000 lies between 3719 and 7200, so
        // findRecordAtTime returns null, while findRecordOrNext returns the next segment, which
        // starts at 7200.
        assertEquals(DAY + 7200, records.findRecordAtTime(DAY + 7230).getStartTime());
        assertEquals(null, records.findRecordAtTime(DAY + 5000));
        assertEquals(DAY + 7200, records.findRecordOrNext(DAY + 5000).getStartTime());
        // Holds right after the search has loaded channel 0.
        assertTrue(records.isLoadedRecently(0, 60));
        host.destroy();
    }

    @Test
    public void segmentsAroundATimeAfterTheDaysLastOneAreFound() throws Exception {
        CommonChannel host = connected("AROUND", 2);
        RecordChannel records = (RecordChannel) host.getChannel(0).createPlayer();
        final CountDownLatch done = new CountDownLatch(1);
        // Searching two days, DAY to DAY + 2 * 86400 - 1, loads the following day's segment too.
        records.createQuery().setCallback((channel, code) -> done.countDown())
                .search(DAY, DAY + 2 * 86400 - 1, 0, 0, 0, true);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // 40 s after the day's last segment (7200-7259), the next one on the following day
        List<RecordSegment> around = records.getRecordsAround(DAY + 7300, 60);
        assertEquals(1, around.size());
        assertEquals(DAY + 7200, around.get(0).getStartTime());
        host.destroy();
    }

    @Test
    public void searchOfADayWithoutRecordsReportsNone() throws Exception {
        CommonChannel host = connected("EMPTY", 2);
        RecordChannel records = (RecordChannel) host.getChannel(0).createPlayer();
        final CountDownLatch done = new CountDownLatch(1);
        final int[] result = {-99};
        records.createQuery().setCallback((channel, code) -> {
            result[0] = code;
            done.countDown();
        }).search(DAY + 86400, DAY + 2 * 86400, 0, 0, 0, true);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(1, result[0]);
        host.destroy();
    }

    @Test
    public void aPlayerNeverShownOnAViewIsReleased() {
        // The host is never connected and the player is never acquired. release(true) still clears
        // mDevice.
        CommonChannel host = FakeCamera.host("NOCONN", "secret", 1);
        MultiStreamPlayer player = (MultiStreamPlayer) host.getChannelPlayer(0);
        player.release(true);
        assertEquals(null, player.mDevice);
        host.destroy();
    }
}
