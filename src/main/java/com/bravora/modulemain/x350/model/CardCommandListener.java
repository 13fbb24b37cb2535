/*
 * Command listener that passes every command result (command name, result code and object)
 * unchanged to the 4G card manager's package-list callback.
 */
package com.bravora.modulemain.x350.model;

import com.dalvafen.bussiness.command.CommandListener;

public final class CardCommandListener implements CommandListener {

    public final X35DevSetting4gCardManagerVM manager;

    public CardCommandListener(X35DevSetting4gCardManagerVM manager) {
        this.manager = manager;
    }

    @Override
    public final void onCommandResult(String command, int result, int object) {
        manager.onPackageListCallback(command, result, object);
    }
}
