package com.dalvafen.modulelist.cloud;

import com.dalvafen.bussiness.command.CommandHelper;
import com.dalvafen.bussiness.command.CommandListener;

/**
 * Binds a listener to a SimPackageManager. Results go to handleAllowCallback with that listener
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
    public boolean handleConnectStatus(String str, int i, int i2) {
        return CommandHelper.sendCommand(this, str, i, i2);
    }

    @Override // com.dalvafen.bussiness.command.CommandListener
    public final void onCommandResult(String str, int i, int i2) {
        this.manager.handleAllowResult(listener, str, i, i2);
    }
}
