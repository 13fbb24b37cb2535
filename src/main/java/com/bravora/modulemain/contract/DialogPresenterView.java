/*
 * Declares a presenter typed to RefreshView that reads its state from a non-null Bundle and checks
 * the channel's state.
 */
package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bravora.commonutils.mvpbase.MvpPresenter;

public interface DialogPresenterView extends MvpPresenter<RefreshView> {
    void checkChannelState();

    void loadArguments(@NonNull Bundle state);
}
