package com.dalvafen.device.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravora.commonutils.mvpbase.MvpPresenter;

/**
 * 配对前指导控制器Presenter接口
 */
public interface HelpGuidePresenter extends MvpPresenter<HelpGuideView> {

    /**
     * 获取设备的ESEE码
     *
     * @return 设备ESEE码, 如果未找到则返回空值
     */
    @Nullable
    String getEseeId();

    /**
     * 获取侧面的图片URL
     *
     * @return 图片URL, 如果未找到则返回空值
     */
    @Nullable
    String getSideImageUrl();

    /**
     * 从Bundle中恢复数据
     *
     * @param bundle 数据来源
     */
    void restoreState(@NonNull Bundle bundle);

    /**
     * 保存当前数据
     *
     * @return 保存数据的Bundle
     */
    @NonNull
    Bundle saveState();

}
