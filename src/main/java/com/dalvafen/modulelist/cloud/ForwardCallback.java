package com.dalvafen.modulelist.cloud;

import com.dalvafen.bussiness.command.CommandHelper;
import com.dalvafen.bussiness.command.CommandListener;

/**
 * Binds a listener to a SimPackageManager. Results go to handleAllowResult with that listener
 * rather than to the listener directly.
 */
public final class ForwardCallback implements CommandListener {
    public final SimPackageManager manager;
    public final CommandListener listener;

    public ForwardCallback(SimPackageManager simPackageManager, CommandListener commandListener) {
        this.manager = simPackageManager;
        this.listener = commandListener;
    }

    @Override // com.dalvafen.bussiness.command.CommandListener
    public boolean handleConnectStatus(String host, int what, int arg) {
        return CommandHelper.sendCommand(this, host, what, arg);
    }

    @Override // com.dalvafen.bussiness.command.CommandListener
    public final void onCommandResult(String host, int what, int arg) {
        this.manager.handleAllowResult(listener, host, what, arg);
    }
}
