/*
 * Lists what the system-message screen draws: a page of messages with its totals, stopped loading
 * indicators, and toasts.
 */
package com.bravora.modulemain.contract;

import com.bradelor.moduleperson.pojo.SystemMessageInfo;
import com.bravora.commonutils.mvpbase.MvpView;

import java.util.List;

public interface SystemMessageView extends MvpView {

   /**
    * addTop and direction tell the screen where to place the page; reason and totalNum come with
    * it.
    */
   void showMessages(int reason, int totalNum, List<SystemMessageInfo.DataBean.ListBean> messageList, String direction, boolean addTop);

   /** Stops the refresh and load-more indicators. */
   void hideLoading();

   void showToast(int message);

}
