package com.dalvafen.bussiness.command;

/**
 * Both callbacks receive the same host, what and arg triple.
 */
public interface CommandListener {
    boolean handleConnectStatus(String host, int what, int arg);

    void onCommandResult(String host, int what, int arg);
}
