/*
 * Receives the reply to the applyPurchase call made by loadLteStatus and posts a
 * LoadStatusRunnable, carrying the result code, to the activity's UI thread. It also holds the
 * showDialog flag that the chain later passes to refreshLteInfo.
 */
package com.bravora.modulemain.activity.lte;

import com.dalvafen.bussiness.command.CommandHelper;
import com.dalvafen.bussiness.command.CommandListener;

class LoadStatusCallback implements CommandListener {
    final LTEManagerActivity activity;
    final boolean showDialog;

    LoadStatusCallback(LTEManagerActivity activity, boolean showDialog) {
        this.activity = activity;
        this.showDialog = showDialog;
    }

    @Override
    public void onCommandResult(String cmd, int result, int arg) {
        activity.runOnUiThread(new LoadStatusRunnable(this, result));
    }

    @Override
    public boolean handleConnectStatus(String cmd, int result, int arg) {
        return CommandHelper.sendCommand(this, cmd, result, arg);
    }
}
