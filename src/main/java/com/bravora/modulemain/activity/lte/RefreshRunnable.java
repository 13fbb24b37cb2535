/*
 * Last stage of the status chain: unless the activity is destroyed, it calls refreshLteInfo with
 * the showDialog flag that loadLteStatus started with.
 */
package com.bravora.modulemain.activity.lte;

class RefreshRunnable implements Runnable {
    final RefreshResultCallback resultCallback;
    RefreshRunnable(RefreshResultCallback callback) {
        this.resultCallback = callback;
    }

    @Override
    public void run() {
        if (resultCallback.runnable.callback.activity.isDestroyed()) {
            return;
        }
        resultCallback.runnable.callback.activity.refreshLteInfo(resultCallback
                .runnable.callback.showDialog);
    }
}
