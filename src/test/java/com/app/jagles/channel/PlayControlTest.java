/*
 * Routes every PTZ command to PtzLog, which replaces CommonChannel's connector and records each
 * ptzControl call's arguments. A RecordingSink is installed to capture the events sent and to
 * serve canned replies by key. Each test takes a PtzController from a FakeCamera host's channel,
 * calls moves, reverse flags or preset operations on it, and compares the recorded arrays. setUp
 * clears the PTZ cache in HabitPrefs before every test, and tearDown uninstalls the sink.
 */
package com.app.jagles.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravora.commonutils.AppContextProvider;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.dalvafen.bussiness.connector.EmptyConnector;
import com.dalvafen.bussiness.event.RecordingSink;
import com.dalvafen.bussiness.ptz.Preset;
import com.dalvafen.bussiness.ptz.PtzController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * PTZ moves, stop and presets through a camera channel's PlayControl, checked at the connector:
 * the command codes, reverse swaps, the preset numbering and the preset events.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayControlTest {

    /** Keeps the PTZ commands as (command, flag, position, x, channel). */
    private static final class PtzLog extends EmptyConnector {
        /**
         * Each entry holds ptzControl's five arguments in call order. last() reads the newest
         * entry and throws when nothing has been logged yet.
         */
        final List<int[]> commands = new ArrayList<>();

        @Override
        public int ptzControl(String did, int seq, int direction, int rate, int flag, int line) {
            commands.add(new int[]{seq, direction, rate, flag, line});
            return 0;
        }

        int[] last() {
            return commands.get(commands.size() - 1);
        }
    }

    private PtzLog log;
    private RecordingSink sink;

    @Before
    public void setUp() {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        HabitPrefs.init(RuntimeEnvironment.getApplication());
        HabitPrefs.setPtzCache(null);
        log = new PtzLog();
        // The connector is set before any host is built, so every controller in the test sends
        // through this log.
        CommonChannel.setConnector(log);
        sink = RecordingSink.install();
    }

    @After
    public void tearDown() {
        RecordingSink.uninstall();
    }

    /**
     * Builds a two-channel host for the given id and returns the chosen channel's decoder as its
     * PTZ controller.
     */
    private PtzController controller(String did, int channel) {
        return FakeCamera.host(did, "secret", 2).getChannel(channel).createDecoder();
    }

    @Test
    public void movesAndStops() {
        PtzController ptz = controller("PTZ1", 1);
        // moveLeft sends command 2 at position 6 on channel 1.
        ptz.moveLeft();
        // default position 6 when the device names none, channel 1
        assertArrayEquals(new int[]{2, 1, 6, 0, 1}, log.last());
        // moveUp sends 0 and zoomIn sends 11. stop sends 15 with 0 in the second field.
        ptz.moveUp();
        assertArrayEquals(new int[]{0, 1, 6, 0, 1}, log.last());
        ptz.zoomIn();
        assertEquals(11, log.last()[0]);
        ptz.stop();
        assertArrayEquals(new int[]{15, 0, 6, 0, 1}, log.last());
    }

    @Test
    public void reverseFlagsSwapDirectionsAndAreRemembered() {
        PtzController ptz = controller("PTZ2", 0);
        ptz.setHorizontalReverse(true);
        // With horizontal reverse on, left is sent as 3. Vertical moves are unaffected, so up
        // still sends 0.
        ptz.moveLeft();
        assertEquals(3, log.last()[0]);
        ptz.moveUp();
        assertEquals(0, log.last()[0]);
        // a new controller of the same channel reads the flag back; another channel does not
        assertTrue(controller("PTZ2", 0).isHorizontalReverse());
        assertEquals(false, controller("PTZ2", 1).isHorizontalReverse());
    }

    @Test
    public void presetsAreSavedGoneToAndDeleted() {
        // Reply key 26 serves the preset list: one preset named gate at position 0.
        sink.replies.put(26, "[{\"presetPosition\":0,\"presetValue\":0,\"presetName\":\"gate\","
                + "\"presetMagnification\":1.0}]");
        PtzController ptz = controller("PTZ3", 0);
        final boolean[] loaded = new boolean[1];
        // The assertion follows the call directly, which shows the callback has already run by the
        // time loadPresets returns.
        ptz.loadPresets(success -> loaded[0] = success);
        assertTrue(loaded[0]);
        assertEquals("gate", ptz.getPresets().get(0).getName());

        // Position 0 is taken by gate, so 1 is the first free position.
        assertEquals(1, ptz.findFreePosition());
        Preset door = ptz.createPreset("door");
        // presets are numbered from 1 on the wire
        assertArrayEquals(new int[]{28, 1, 2, 0, 0}, log.last());
        Object[] event = sink.sent.get(sink.sent.size() - 1);
        // Event 25 carries the key PTZ3_0 (device id and channel) and carries the preset name at
        // index 4.
        assertEquals(25, event[0]);
        assertEquals("PTZ3_0", event[1]);
        assertEquals("door", event[4]);

        // apply sends 30 and delete sends 29, both for wire position 2. Delete also emits event 27
        // and removes the preset locally, leaving only gate.
        door.apply();
        assertArrayEquals(new int[]{30, 1, 2, 0, 0}, log.last());
        door.delete();
        assertArrayEquals(new int[]{29, 1, 2, 0, 0}, log.last());
        assertEquals(27, sink.sent.get(sink.sent.size() - 1)[0]);
        assertNull(ptz.getPreset(1));
        assertEquals(1, ptz.getPresets().size());
    }
}
