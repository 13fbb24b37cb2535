/*
 * Defines how the system-message screen asks for message pages and deletions; loaded pages return
 * through SystemMessageView.
 */
package com.bravora.modulemain.contract;

import com.bradelor.moduleperson.pojo.SystemMessageInfo;
import com.bravora.commonutils.mvpbase.MvpPresenter;
import com.bravora.modulemain.mvpdisplay.presenter.X35SystemMessagePresenter;

public interface SystemMessagePresenter extends MvpPresenter<SystemMessageView> {

    /**
     * start and count set the page window; isFirstPage and direction tell the presenter which page
     * and direction to load.
     */
    void loadMessages(String userId, int start, int count, boolean isFirstPage, String direction);

    /**
     * Can delete one message or all of them (isAll) over a start index and length, with the
     * outcome reported through the given callback.
     */
    void deleteMessage(SystemMessageInfo.DataBean.ListBean message, boolean isAll, int startIndex, int length, X35SystemMessagePresenter.ItemReadCallback callback);

}
