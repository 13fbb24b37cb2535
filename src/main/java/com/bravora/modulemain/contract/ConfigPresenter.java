/*
 * Defines the presenter side of a configuration screen: selecting and indexing entries, toggling
 * an enabled state, showing or hiding a waiting state, and restoring from a Bundle.
 */
package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bravora.commonutils.mvpbase.MvpPresenter;

public interface ConfigPresenter extends MvpPresenter<ConfigView> {

    public void hideWaiting();

    public void setEnabled(boolean enabled);

    public void restoreConfig(@NonNull Bundle in);

    public boolean isEnabledState();

    public void selectConfig(int position);

    public void setConfigIndex(int index);

    public void showWaiting();

    public void onConfigSaved();

    public void onConfigReset();

}
