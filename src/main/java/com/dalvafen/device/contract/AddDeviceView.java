package com.dalvafen.device.contract;

import androidx.annotation.Nullable;

import com.bravora.commonutils.mvpbase.MvpView;

import java.util.ArrayList;

/**
 * 通过UID添加设备的View接口
 */
public interface AddDeviceView extends MvpView {

    /**
     * 设备添加结束
     */
    void onAddFinished();

    /**
     * 添加设备结果
     *
     * @param result   true 添加成功
     * @param channels 返回成功添加的通道名
     */
    void onAddResult(boolean result, @Nullable ArrayList<String> channels);

}
