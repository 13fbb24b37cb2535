package com.bravora.modulemain.contract;

import com.bradelor.moduleperson.pojo.SystemMessageInfo;
import com.bravora.commonutils.mvpbase.MvpPresenter;
import com.bravora.modulemain.mvpdisplay.presenter.X35SystemMessagePresenter;

/**
 * Presenter for SystemMessageView.
 */
public interface SystemMessagePresenter extends MvpPresenter<SystemMessageView> {

    /**
     * pageSize arrives as a String, not a number.
     */
    void loadMessages(String pageSize, int housepush, int msgCode, boolean b, String str);

    /**
     * Takes a callback type nested in X35SystemMessagePresenter, so this contract depends on that
     * class.
     */
    void deleteMessage(SystemMessageInfo.DataBean.ListBean item, boolean b, int i, int pos, X35SystemMessagePresenter.ItemReadCallback callbackBean);

}
