/*
 * Declares a presenter typed to Object that holds a new-guide flag and whether groups are enabled.
 */
package com.bravora.modulemain.contract;

import com.bravora.commonutils.mvpbase.MvpPresenter;

public interface LoadingView extends MvpPresenter<Object> {
    boolean needShowNewGuide();
    boolean isGroupEnabled();
    void setNeedShowNewGuide(boolean show);

}
