/*
 * Exercises three in-app buses with hand-made receivers: RecordingSink captures what
 * EventDispatcher hands on, a small Listener records and answers EventBus events, and a
 * proxy-built Message2 feeds MessageDispatcher. Registration goes through static methods, so each
 * EventBus test unregisters its listeners before it ends, and the sink is put back after every
 * test.
 */
package com.dalvafen.bussiness.event;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.dalvafen.bussiness.message.Message2;
import com.dalvafen.bussiness.message.MessageDispatcher;
import com.dalvafen.bussiness.message.MessageHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The in-app buses deliver what is posted: EventDispatcher to its sink, EventBus to the other
 * listeners of a key (with sticky replay), MessageDispatcher to the handlers that accept.
 */
@RunWith(RobolectricTestRunner.class)
public class BusesTest {

    @After
    public void tearDown() {
        // Puts back the sink that RecordingSink.install replaced, so later tests' events stop
        // landing in the recorder.
        RecordingSink.uninstall();
    }

    @Test
    public void eventDispatcherHandsSendsAndRequestsToItsSink() {
        RecordingSink sink = RecordingSink.install();
        // The reply is put before sendTo because the sink answers at once from this map, here with
        // "[]" for code 26.
        sink.replies.put(26, "[]");
        EventDispatcher.send(25, "key", 1);
        final String[] reply = new String[1];
        EventDispatcher.sendTo(26, new DataCallback() {
            @Override
            public void onDataAvailable(int code, String result, java.io.IOException e) {
                reply[0] = result;
            }
        }, "key");
        // The sink stores each send as the code followed by its parameters, so send(25, "key", 1)
        // becomes {25, "key", 1}.
        assertArrayEquals(new Object[]{25, "key", 1}, sink.sent.get(0));
        assertEquals("[]", reply[0]);
    }

    /**
     * Records the v string of each bundle it receives and returns its fixed answer, so a test can
     * see who heard an event and whose answer dispatch returned.
     */
    private static final class Listener implements EventBus.BundleListener {
        final String key;
        final List<String> heard = new ArrayList<>();
        final Object answer;

        Listener(String key, Object answer) {
            this.key = key;
            this.answer = answer;
        }

        @Override
        public Object onEvent(Bundle bundle) {
            heard.add(bundle.getString("v"));
            return answer;
        }

        @Override
        public String getKey() {
            return key;
        }
    }

    private static Bundle bundle(String v) {
        Bundle b = new Bundle();
        b.putString("v", v);
        return b;
    }

    @Test
    public void eventBusReachesTheOtherListenersOfAKey() {
        // sender and other share bus-a; elsewhere is on bus-b to show that keys are kept apart.
        Listener sender = new Listener("bus-a", "me");
        Listener other = new Listener("bus-a", "ok");
        Listener elsewhere = new Listener("bus-b", "no");
        EventBus.register(sender);
        EventBus.register(other);
        EventBus.register(elsewhere);

        // dispatch returns the answer of the listener that heard the event: ok from other, not me
        // from the sender itself.
        assertEquals("ok", EventBus.dispatch(sender, bundle("hello")));
        assertEquals(1, other.heard.size());
        assertEquals(0, sender.heard.size());
        assertEquals(0, elsewhere.heard.size());
        EventBus.unregister(sender);
        EventBus.unregister(other);
        EventBus.unregister(elsewhere);
    }

    @Test
    public void stickyEventsReachLaterListenersUntilTheKeyEmpties() {
        Listener sender = new Listener("sticky", null);
        EventBus.register(sender);
        // A sticky post on the key reaches a listener registered afterwards, at the moment it
        // registers.
        EventBus.sendSticky(sender, bundle("first"));
        Listener late = new Listener("sticky", null);
        EventBus.register(late);
        assertEquals("first", late.heard.get(0));

        // Once both listeners of the key are gone the sticky event is no longer replayed, since
        // later hears nothing.
        EventBus.unregister(late);
        EventBus.unregister(sender);
        Listener later = new Listener("sticky", null);
        EventBus.register(later);
        assertEquals(0, later.heard.size());
        // Dispatching on a key with no listeners returns null.
        assertNull(EventBus.dispatch(new Listener("none", null), bundle("x")));
        EventBus.unregister(later);
    }

    private static Message2 message(final String topic) {
        // The proxy answers getTopic with the given topic and returns null from every other
        // method.
        return (Message2) Proxy.newProxyInstance(Message2.class.getClassLoader(), new Class[]{Message2.class},
                (proxy, method, args) -> "getTopic".equals(method.getName()) ? topic : null);
    }

    @Test
    public void messagesReachTheHandlersThatAcceptThem() {
        final List<String> handled = new ArrayList<>();
        MessageHandler logs = new MessageHandler() {
            @Override
            public void handle(Message2 message) {
                handled.add(message.getTopic());
            }

            @Override
            public boolean accepts(Message2 message) {
                return "log".equals(message.getTopic());
            }
        };
        MessageDispatcher.register(logs);
        // Registering the same handler twice still gives one delivery per message, as handled ends
        // with a single entry.
        MessageDispatcher.register(logs);
        MessageDispatcher.dispatch(message("log"));
        // The api message is dropped because accepts turns it down.
        MessageDispatcher.dispatch(message("api"));
        assertEquals(1, handled.size());
        assertEquals("log", handled.get(0));
    }
}
