package com.bravora.modulemain.utils;

import com.squareup.otto.Bus;

/**
 * The download progress page's name for the download screens' bus: the same bus as
 * {@link EventBusHelper#getDefault()}, so both pages hear each other.
 */
public final class BusProvider {

    private BusProvider() {
    }

    public static Bus getBus() {
        return EventBusHelper.getDefault();
    }
}
