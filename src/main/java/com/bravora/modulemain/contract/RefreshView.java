/*
 * Declares the view typed to DialogPresenterView's presenter; it is asked only to refresh.
 */
package com.bravora.modulemain.contract;

import com.bravora.commonutils.mvpbase.MvpView;

public interface RefreshView extends MvpView {

    void refresh();
}
