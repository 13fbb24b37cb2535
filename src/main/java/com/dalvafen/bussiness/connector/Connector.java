/*
 * Static connect entry point taking a Connector2 and CommandListener.
 */
package com.dalvafen.bussiness.connector;

import com.dalvafen.bussiness.command.CommandListener;

public final class Connector {

    public static void connect(Connector2 connector2, CommandListener listener) {

    }

}
