package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.MvpPresenter;

import java.util.List;

/**
 * Presenter typed to DevicePreviewView through MvpPresenter.
 */
public interface AlertMessageView extends MvpPresenter<DevicePreviewView> {
    void setAlertText(String text, int pageIndex);
    void setAlertType(int type);
    void setAlertEnabled(boolean isAlertShared);
    int getAlertState();
    boolean isAlertType(int type);
    void setAlertTitle(String text);
    DeviceWrapper getDevice();
    int getAlertLevel();
    int getAlertCount();
    int getSelectedAlert();
    boolean isAlertEnabled();
    /**
     * Pairs with restoreState, which requires a non-null Bundle.
     */
    Bundle saveArgs();
    void bindPlayer(PlayerControl playerControl);

    void selectAlert(int index);

    void clearAlerts();
    void hideAlert();
    void showAlerts();
    void pauseAlert();
    void resumeAlert();
    /**
     * alertMessageInfo must be non-null.
     */
    void showAlert(@NonNull AlertMessageInfo alertMessageInfo);
    void refreshAlerts();

    /**
     * Takes an index, a visibility flag and an int mode in one call.
     */
    void updateAlert(int index, boolean visible, int mode);
    boolean hasAlert();
    /**
     * Returns a boolean telling whether the given DeviceWrapper matches.
     */
    boolean matchDevice(DeviceWrapper deviceWrapper);
    void startAlert();
    void setAlertVisible(boolean isAlertShared);

    /**
     * state must be non-null.
     */
    void restoreState(@NonNull Bundle state);

    void dismissAlerts();

    void setAlertIndex(int index);
    void setMuted(boolean audioMute);

    /**
     * selectedItems holds boxed Integers, so a null element throws when unboxed. listener and
     * listener2 are both ints, and swapping them still compiles.
     */
    void showAlertList(boolean mute, String text, int highlight, int listener, int listener2, String[] items, List<Integer> selectedItems);
}
