package com.dalvafen.bussiness.command;

/**
 * Both callbacks receive the same host, what and arg triple.
 */
public interface CommandListener {
    /** Whether the listener takes a connect-status event itself; by default it passes it on (as its implementers do through CommandHelper), so a lambda can be a result listener. */
    default boolean handleConnectStatus(String host, int what, int arg) {
        return CommandHelper.sendCommand(this, host, what, arg);
    }

    void onCommandResult(String host, int what, int arg);
}
