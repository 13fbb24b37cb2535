package com.dalvafen.device.contract;

import androidx.annotation.Nullable;

import com.bravora.commonutils.mvpbase.MvpView;

import java.util.List;

/**
 * 配对设备的View接口
 */
public interface PairDeviceView extends MvpView {

    /**
     * 显示配对结果
     *
     * @param result 是否配对成功
     * @param error  错误原因文案(配对失败时可能为空)
     */
    void showPairResult(boolean result, @Nullable List<String> error);

    /**
     * Reports whether setup succeeded; cancelPairing also calls this with true.
     */
    void setInitResult(boolean result);

}
