package com.dalvafen.device.contract;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravora.commonutils.mvpbase.MvpPresenter;

/**
 * 配对设备的Presenter接口
 */
public interface PairPresenter extends MvpPresenter<PairDeviceView> {

    /**
     * 开始配对流程
     */
    void startPairing();

    /**
     * 重命名当前通道
     *
     * @param newName  新名称
     * @param callback 结果回调
     */
    void renameChannel(@NonNull String newName, RenameCallback callback);

    /**
     * 取消配对(正在配对中调用可停止配对)
     */
    void cancelPairing();

    /**
     * 从Intent中获取所需的数据
     *
     * @param intent 获取数据的Intent
     */
    void initFromIntent(@NonNull Intent intent);

    /**
     * 获取当前通道号
     *
     * @return 当前通道的索引
     */
    int getCurrentChannel();

    /**
     * 通道是否存在可添加的通道
     *
     * @return true 存在可添加的通道
     */
    boolean hasPairableChannel();

    /**
     * 通道是否已配对
     *
     * @return true 已配对
     */
    boolean isPaired();

    /**
     * 获取通道名称
     *
     * @return 通道名称
     */
    @Nullable
    String getChannelName();

    /**
     * 获取帮助的跳转Intent(设备支持客服SDK时返回在线客服的Intent, 否则返回帮助与反馈的Intent)
     *
     * @return 跳转Intent
     */
    @NonNull
    Intent getHelpIntent();
}
