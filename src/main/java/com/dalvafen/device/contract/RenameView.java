package com.dalvafen.device.contract;

import com.bravora.commonutils.mvpbase.MvpView;

/**
 * 重命名的View接口
 */
public interface RenameView extends MvpView {

    /**
     * 所有处理已结束(包含重命名)
     */
    void onRenameFinished();

    /**
     * 重命名失败
     *
     * @param channel 失败的通道ID
     */
    void onRenameFailed(int channel);
}
