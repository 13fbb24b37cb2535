/*
 * Pairs an alert message list with a result callback so that a device command can be routed
 * through CommandHelper. handleConnectStatus passes this listener to CommandHelper.sendCommand,
 * and onCommandResult later receives the outcome.
 */
package com.dalvafen.modulelist.cloud;

import com.dalvafen.bussiness.command.CommandHelper;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.http.pojo.message.AlertMessageList;
import com.bravora.commonutils.base.ResultCallback;

public final class AlertMessageCallback implements CommandListener {
    public final AlertMessageList messageList;
    public final ResultCallback callback;

    public AlertMessageCallback(AlertMessageList alertMessageList, ResultCallback resultCallback) {
        this.messageList = alertMessageList;
        this.callback = resultCallback;
    }

    @Override // com.dalvafen.bussiness.command.CommandListener
    public boolean handleConnectStatus(String str, int i, int i2) {
        return CommandHelper.sendCommand(this, str, i, i2);
    }

    @Override // com.dalvafen.bussiness.command.CommandListener
    public final void onCommandResult(String str, int i, int i2) {
        // The host string and both codes go unchanged to a static ReadStatusCallback method,
        // together with the stored list and callback.
        ReadStatusCallback.access$13100(this.messageList, callback, str, i, i2);
    }
}
