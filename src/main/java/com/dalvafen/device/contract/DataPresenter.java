package com.dalvafen.device.contract;

import androidx.annotation.Nullable;

import com.bravora.commonutils.mvpbase.MvpPresenter;

/**
 * 配对前指导的数据获取接口
 */
public interface DataPresenter extends MvpPresenter<Object> {

    /**
     * 获取产品型号/名称
     *
     * @return 产品型号/名称, 未绑定数据源时返回空值
     */
    @Nullable
    String getDefaultName();

    /**
     * 获取产品自定义名称
     *
     * @return 产品自定义名称, 未绑定数据源时返回空值
     */
    @Nullable
    String getAliasName();

    /**
     * 获取设备各通道名称
     *
     * @return 对应设备各通道名称的集合, 未绑定数据源时返回空值
     */
    @Nullable
    String[] getChannelNames();

}
