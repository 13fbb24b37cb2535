/*
 * Static relay to one EventSink: the first non-null sink set is kept, and send and sendTo forward
 * to it.
 */
package com.dalvafen.bussiness.event;

public class EventDispatcher {

    private static volatile EventSink sink;

    public static void setSink(EventSink sink) {
        if (EventDispatcher.sink == null) {
            EventDispatcher.sink = sink;
        }
    }

    public static void send(int what, Object... params) {
        // Calling before setSink dereferences a null sink and throws NullPointerException.
        sink.send(what, params);
    }

    public static void sendTo(int what, DataCallback callback, Object... params) {
        sink.sendTo(what, callback, params);
    }
}
