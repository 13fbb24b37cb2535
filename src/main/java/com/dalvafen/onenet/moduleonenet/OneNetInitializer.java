package com.dalvafen.onenet.moduleonenet;

import android.content.Context;

import com.dalvafen.onenet.moduleonenet.connector.OneNetConnector;

/**
 * Brings the OneNET module up at application start: creates the shared {@link OneNetConnector}
 * that OneNET devices in the list register with.
 */
public final class OneNetInitializer {

    private OneNetInitializer() {
    }

    public static void init(Context context) {
        OneNetConnector.initialize();
    }
}
