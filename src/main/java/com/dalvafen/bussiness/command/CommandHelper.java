/*
 * Static helper sending a command to a CommandListener, with a boolean result.
 */
package com.dalvafen.bussiness.command;

public final class CommandHelper {
    public static boolean sendCommand(CommandListener target, String host, int what, int arg) {
        return false;
    }
}
