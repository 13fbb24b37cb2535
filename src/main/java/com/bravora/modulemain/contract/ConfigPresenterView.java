package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.device.PlayerControl;
import com.bravora.commonutils.mvpbase.MvpPresenter;

/**
 * Presenter typed to DeviceSettingsView through MvpPresenter.
 */
public interface ConfigPresenterView extends MvpPresenter<DeviceSettingsView> {
    int getConfigIndex();
    int getConfigMode();
    boolean isConfigEnabled();
    /**
     * Returns a boxed Integer. Unboxing a null result throws NullPointerException.
     */
    Integer getConfigValue();
    void onConfigShow();
    void onConfigDone();
    void refreshConfig();
    void selectConfig(int index);

    void setConfigName(String name);

    void setConfigIndex(int index);

    /**
     * Sets a float zoom for the given index.
     */
    void setConfigScale(int index, float zoom);

    /**
     * Applies the zoom to the given PlayerControl.
     */
    void applyZoom(PlayerControl playerControl, float zoom);

    void clearConfig();

    boolean hasConfig();

    void setConfigLevel(int mChildLevel);

    boolean isConfigValid();

    /**
     * state must be non-null.
     */
    void restoreState(@NonNull Bundle state);

    void setConfigEnabled(boolean finish);
}
