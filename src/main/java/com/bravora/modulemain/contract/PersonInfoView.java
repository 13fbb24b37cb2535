package com.bravora.modulemain.contract;

import com.bradelor.moduleperson.stats.StatsReporter;
import com.bradelor.moduleperson.upload.DataUploader;
import com.bradelor.moduleperson.upload.EntryUploader;
import com.bravora.commonutils.mvpbase.MvpView;

/**
 * The cloud store page as its presenter sees it. It also exposes the three usage counters the presenter counts on.
 */
public interface PersonInfoView extends MvpView {

    void showBatteryTip(boolean isUpgrade);
    void onOpenCloudResult(boolean isSuccess);
    void showLoading();
    void notifyPayState(int payResult);
    void hideLoading();
    void setCloudOpened(boolean isSuccess);
    /**
     * Hands the mini program's pay result to the page. payType and isSuccess are adjacent ints, so order matters.
     */
    void showMiniProgramResult(String orderId, int payType, int isSuccess, String failMessage, String sign);
    void notifyOnline(int result);
    void onNoDeviceSelected();
    void showChannelBatteryTip(int channel, boolean isUpgrade);
    void setDeviceType(String json);
    void showError(int reason);
    void setDeviceTypes(String json);
    void onPaySucceeded(String cloudId);
    void onPayFailed(String accountId);
    void showAlreadySignedTip(String message);
    void showToast(String message);
    /**
     * Hands out the cloud, IoT and page usage counters one per getter.
     */
    DataUploader getCloudStats();
    EntryUploader getIotStats();
    StatsReporter getPageStats();
    void setCloudChanged(boolean payResult);

    void resetPayState();
}
