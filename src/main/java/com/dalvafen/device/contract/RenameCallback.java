/*
 * Receives whether a channel rename succeeded, as reported by DevicePairPresenter.
 */
package com.dalvafen.device.contract;

public interface RenameCallback {
    void onRenameResult(boolean success);
}
