/*
 * Command listener for the LTE package view model: results go straight to its package-list-loaded
 * callback, and connection-status events are answered by sending a command through CommandHelper.
 */
package com.bravora.modulemain.x350.model;

import com.dalvafen.bussiness.command.CommandHelper;
import com.dalvafen.bussiness.command.CommandListener;

public final class LtePackageCommandListener implements CommandListener {

    public final X35LtePackageVM ltePackage;

    public LtePackageCommandListener(X35LtePackageVM ltePackage) {
        this.ltePackage = ltePackage;
    }

    @Override
    public boolean handleConnectStatus(String host, int what, int arg) {
        // Registers this listener with the command, so the later result comes back through
        // onCommandResult; the helper's boolean is returned as is.
        return CommandHelper.sendCommand(this, host, what, arg);
    }

    @Override
    public final void onCommandResult(String command, int result, int object) {
        ltePackage.onPackageListLoaded(command, result, object);
    }
}
