package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bravora.commonutils.mvpbase.MvpPresenter;

/**
 * Presenter of the cloud store page, typed to PersonInfoView through MvpPresenter.
 */
public interface ShareView extends MvpPresenter<PersonInfoView> {
    void selectChannelDevice(String uid, int channelNumber);
    void queryDeviceType(String uid, int channelNumber);
    void selectDevice(String uid, String token);
    void startWeChatSign(String orderNum, String type);

    void countEvent(String fragmentTag, int type, int from);
    void startWeChatContract(String connectKey, int channel);

    /**
     * Takes a device key, a channel and whether the device is booted.
     */
    void openCloudUpload(String connectKey, int channelNum, boolean isStatusBoot);
    void startAlipayContract(String connectKey, int channel);
    void startAlipay(String connectKey, String type);
    void countPage(String fragmentName);

    void uploadPayStats(String product, String order, int price, int caliber);

    void setPayResultCode(int payResultCode);
    void onWeChatPayResult(int errCode);
    boolean isAlipayInstalled();

    String buildStatParams();
    void startWeChatPay();

    /**
     * resultCode and errcode are adjacent ints, and payMsg and extData adjacent Strings. Keep the
     * order.
     */
    void onMiniProgramResult(int resultCode, int errcode, String payMsg, String extData);

    void openCloudService();

    /**
     * Five String arguments in a fixed order. Swapping two still compiles, so keep call sites
     * aligned.
     */
    void startMiniProgram(String orderNum, String orderName, String orderPrice, String type, String extData);

    void checkPayResult();

    /**
     * state must be non-null.
     */
    void readArguments(@NonNull Bundle arguments);

    void queryDeviceTypes();

    void checkPendingWeChatPay();

    /**
     * The pay mode and pay type ints sit between String arguments. Keep the order.
     */
    void requestPaySign(String orderNum, int mPayMode, int payType, String connectKey, String channel);
}
