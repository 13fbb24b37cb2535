/*
 * Command listener that passes every command result to the 4G card manager's refresh callback,
 * adding the boolean fixed at construction in front.
 */
package com.bravora.modulemain.x350.model;

import com.dalvafen.bussiness.command.CommandListener;

public final class CardFlagCommandListener implements CommandListener {

    public final X35DevSetting4gCardManagerVM manager;
    /**
     * Sent as the first argument of every refresh callback; it is final and never changes.
     */
    public final boolean flag;

    public CardFlagCommandListener(X35DevSetting4gCardManagerVM manager, boolean flag) {
        this.manager = manager;
        this.flag = flag;
    }

    @Override
    public final void onCommandResult(String command, int result, int object) {
        manager.onRefreshCallback(flag, command, result, object);
    }
}
