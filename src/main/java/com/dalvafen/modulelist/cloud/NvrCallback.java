/*
 * Carries a SimPackageManager and an ExpiryCallback through a device command. handleConnectStatus
 * hands this listener to CommandHelper.sendCommand, and onCommandResult passes the stored
 * callback, the host string and both codes to the manager's checkExpiry.
 */
package com.dalvafen.modulelist.cloud;

import com.dalvafen.bussiness.command.CommandHelper;
import com.dalvafen.bussiness.command.CommandListener;

public final class NvrCallback implements CommandListener {
    public final SimPackageManager manager;
    public final SimPackageManager.ExpiryCallback callback;

    public NvrCallback(SimPackageManager simPackageManager, SimPackageManager.ExpiryCallback expiryCallback) {
        this.manager = simPackageManager;
        this.callback = expiryCallback;
    }

    @Override // com.dalvafen.bussiness.command.CommandListener
    public boolean handleConnectStatus(String str, int i, int i2) {
        return CommandHelper.sendCommand(this, str, i, i2);
    }

    @Override // com.dalvafen.bussiness.command.CommandListener
    public final void onCommandResult(String str, int i, int i2) {
        this.manager.checkExpiry(callback, str, i, i2);
    }
}
