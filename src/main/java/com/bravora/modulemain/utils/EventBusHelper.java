package com.bravora.modulemain.utils;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The video download screens' event bus (otto): the download list and its progress page post
 * each other download results and removals. Events may be posted from download threads.
 */
public final class EventBusHelper {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    private EventBusHelper() {
    }

    public static Bus getDefault() {
        return BUS;
    }
}
