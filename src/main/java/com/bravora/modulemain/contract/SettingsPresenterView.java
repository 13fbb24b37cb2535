/*
 * Declares the presenter typed to ChannelView. It restores from a non-null Bundle, takes the
 * player, and holds the current tab with a recording flag.
 */
package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.device.PlayerControl;
import com.bravora.commonutils.mvpbase.MvpPresenter;

public interface SettingsPresenterView extends MvpPresenter<ChannelView> {
    void restoreState(@NonNull Bundle state);
    void bindPlayer(PlayerControl playerControl);
    boolean isTabVisible();
    void setTabState(int tab, boolean recording);
    int getCurrentTab();
}
