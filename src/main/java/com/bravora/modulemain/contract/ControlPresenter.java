/*
 * Defines the presenter behind an on-screen control: how many controls exist, which one is
 * selected, and boolean queries about visibility, enabling, pressing, locking, touch and activity,
 * plus state restoration.
 */
package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bravora.commonutils.mvpbase.MvpPresenter;

public interface ControlPresenter extends MvpPresenter<ControlView> {

    int getControlCount();

    void startControl();

    void restoreControl(@NonNull Bundle state);

    void selectControl(int index);

    boolean isControlVisible();

    boolean isControlEnabled();

    boolean isControlPressed();

    boolean isControlLocked();

    boolean isControlTouched();

    boolean isControlActive();
}
