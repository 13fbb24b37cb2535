/*
 * Keeps one shared list of listeners and hands each dispatched event name and its parameters to
 * all of them, in the order they were added. The string fields name the events passed to dispatch.
 */
package com.dalvafen.modulelogin.event;

import java.util.ArrayList;
import java.util.List;

public class EventCenter {
    private static EventCenter instance = null;
    private final List<EventListener> listeners = new ArrayList<>();

    public static String REQUEST_SMS = "request_sms";
    public static String REQUEST_CANCEL = "request_cancel";
    public static String CODE_SUCCESS = "code_success";
    public static String CODE_FAIL = "code_fail";
    public static String CAPTCHA_CLOSED = "captcha_closed";
    public static String CODE_SEND = "code_send";

    private EventCenter() {

    }

    public static EventCenter getInstance() {
        // Double-checked creation: the second test inside the lock stops two threads that both saw
        // null from each making an instance.
        if (null == instance) {
            synchronized (EventCenter.class) {
                if (null == instance) {
                    instance = new EventCenter();
                }
            }
        }
        return instance;
    }

    public void addListener(EventListener l) {
        // Duplicates are not checked, so a listener added twice receives each event twice; each
        // removeListener call drops one copy.
        listeners.add(l);
    }

    public void dispatch(String event, Object... param) {
        // Iterating a copy lets a listener add or remove listeners while handling an event without
        // a ConcurrentModificationException.
        for (EventListener l : new ArrayList<>(listeners)) {
            l.onEvent(event, param);
        }
    }

    public void removeListener(EventListener l) {
        if (null != l) {
            listeners.remove(l);
        }
    }

    public interface EventListener {
        void onEvent(String event, Object... param);
    }
}
