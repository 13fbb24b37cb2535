/*
 * Command listener that passes every command result (command name, result code and object)
 * unchanged to the 4G card manager's card-refresh callback.
 */
package com.bravora.modulemain.x350.model;

import com.dalvafen.bussiness.command.CommandListener;

public final class CardSettingCommandListener implements CommandListener {

    public final X35DevSetting4gCardManagerVM manager;

    public CardSettingCommandListener(X35DevSetting4gCardManagerVM manager) {
        this.manager = manager;
    }

    @Override
    public final void onCommandResult(String command, int result, int object) {
        manager.onCardRefreshCallback(command, result, object);
    }
}
