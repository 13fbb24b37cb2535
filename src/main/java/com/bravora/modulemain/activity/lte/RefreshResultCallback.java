/*
 * Handles the purchase-data reply started by LoadStatusRunnable. It ignores the result values and
 * posts a RefreshRunnable to the UI thread, reaching the activity through the runnable's callback
 * chain.
 */
package com.bravora.modulemain.activity.lte;

import com.dalvafen.bussiness.command.CommandHelper;
import com.dalvafen.bussiness.command.CommandListener;

class RefreshResultCallback implements CommandListener {
    final LoadStatusRunnable runnable;

    RefreshResultCallback(LoadStatusRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onCommandResult(String cmd, int result, int arg) {
        runnable.callback.activity.runOnUiThread(new RefreshRunnable(this));
    }

    @Override
    public boolean handleConnectStatus(String cmd, int result, int arg) {
        return CommandHelper.sendCommand(this, cmd, result, arg);
    }
}
