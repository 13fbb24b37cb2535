/*
 * Single callback receiving a command string, parameter string and CommandListener.
 */
package com.dalvafen.bussiness.callback;

import com.dalvafen.bussiness.command.CommandListener;

public interface CommandCallback {

    void onResult(String cmd, String paramJson, CommandListener commandListener);

}
