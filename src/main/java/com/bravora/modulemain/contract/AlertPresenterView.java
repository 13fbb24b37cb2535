package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bravora.commonutils.mvpbase.MvpPresenter;

/**
 * Presenter typed to DeviceStatusView through MvpPresenter.
 */
public interface AlertPresenterView extends MvpPresenter<DeviceStatusView> {
    int getIndex();
    void onShow();
    void onHide();
    void refresh();
    void start();
    void release();

    Bundle getArgs();

    void selectIndex(int index);

    Bundle getState2();
    /**
     * state must be non-null.
     */
    void restoreState(@NonNull Bundle state);

}
