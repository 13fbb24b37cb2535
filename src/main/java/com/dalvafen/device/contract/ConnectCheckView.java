package com.dalvafen.device.contract;

import androidx.annotation.Nullable;

import com.bravora.commonutils.mvpbase.MvpView;

/**
 * 联网状态检查View接口
 */
public interface ConnectCheckView extends MvpView {

    /**
     * 开始检查联网状态
     */
    void onCheckStarted();

    /**
     * 设备联网状态的检查结果
     *
     * @param result 联网状态是否正确
     * @param help   具体帮助信息
     */
    void showCheckResult(boolean result, @Nullable String help);

}
