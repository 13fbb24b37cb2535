/*
 * Declares a presenter typed to Object that adds no methods to MvpPresenter.
 */
package com.bravora.modulemain.contract;

import com.bravora.commonutils.mvpbase.MvpPresenter;

public interface EmptyPresenterView extends MvpPresenter<Object> {

}
