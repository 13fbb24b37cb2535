package com.dalvafen.bussiness.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test sink installed once in EventDispatcher (the app installs its own at start): keeps what is
 * sent and answers sendTo requests with the reply a test put for that code.
 */
public final class RecordingSink extends EventSink {

    public static final RecordingSink INSTANCE = new RecordingSink();

    public final List<Object[]> sent = new ArrayList<>();
    public final Map<Integer, String> replies = new ConcurrentHashMap<>();

    private static EventSink replaced;

    private RecordingSink() {
    }

    /**
     * The dispatcher keeps the first sink of the process (the app installs one at start, and so
     * may other tests), so the test puts this one in its place, and {@link #uninstall()} puts the
     * replaced one back when the test ends, so later tests' events reach the app's sink again.
     */
    public static RecordingSink install() {
        EventSink previous = swap(null);
        if (previous != INSTANCE) {
            replaced = previous;
        }
        EventDispatcher.setSink(INSTANCE);
        INSTANCE.sent.clear();
        INSTANCE.replies.clear();
        return INSTANCE;
    }

    /**
     * Puts back the sink that {@link #install()} replaced, if this one is still in its place.
     */
    public static void uninstall() {
        EventSink current = swap(replaced);
        if (current != INSTANCE) {
            swap(current);
        }
        replaced = null;
    }

    private static EventSink swap(EventSink next) {
        try {
            java.lang.reflect.Field field = EventDispatcher.class.getDeclaredField("sink");
            field.setAccessible(true);
            EventSink previous = (EventSink) field.get(null);
            field.set(null, next);
            return previous;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void send(int what, Object... params) {
        Object[] entry = new Object[params.length + 1];
        entry[0] = what;
        System.arraycopy(params, 0, entry, 1, params.length);
        sent.add(entry);
    }

    @Override
    public void sendTo(int what, DataCallback callback, Object... params) {
        send(what, params);
        callback.onDataAvailable(0, replies.get(what), null);
    }
}
