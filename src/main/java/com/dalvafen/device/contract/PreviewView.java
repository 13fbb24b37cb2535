package com.dalvafen.device.contract;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.device.PlayerControl;
import com.bravora.commonutils.mvpbase.MvpView;

/**
 * 配对前预览的View接口
 */
public interface PreviewView extends MvpView {

    /**
     * 设备的底层对象准备好时调用
     *
     * @param control 设备播放控制对象
     */
    void showDevice(@NonNull PlayerControl control);

    /**
     * 可以进行配对操作
     */
    void onPreviewReady();

}
