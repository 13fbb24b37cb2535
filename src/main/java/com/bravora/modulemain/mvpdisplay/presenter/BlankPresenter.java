/*
 * Presenter with no behaviour of its own: it binds to an untyped view and does nothing on attach.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.modulemain.contract.EmptyPresenterView;

public class BlankPresenter extends BasePresenter<Object> implements EmptyPresenterView {
    @Override
    protected void onViewAttached() {

    }
}
