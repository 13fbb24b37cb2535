/*
 * Declares a view whose single call, showToast, takes no message, so the implementer picks the
 * text.
 */
package com.bravora.modulemain.contract;

import com.bravora.commonutils.mvpbase.MvpView;

public interface ToastView extends MvpView {

    void showToast();
}
