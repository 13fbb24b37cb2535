package com.dalvafen.device.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravora.commonutils.mvpbase.MvpPresenter;

/**
 * 联网状态检查Presenter接口
 */
public interface ConnectCheckPresenter extends MvpPresenter<ConnectCheckView> {

    /**
     * 获取标题
     *
     * @return 标题文字
     */
    @NonNull
    String getTitle();

    /**
     * 获取说明文字
     *
     * @return 说明文字
     */
    @NonNull
    String getDescription();

    /**
     * 获取示意图URL
     *
     * @return URL地址
     */
    @Nullable
    String getImageUrl();

    /**
     * 设置UID用于检查联网状态
     *
     * @param uid UID
     */
    void setUid(@NonNull String uid);

    /**
     * 保存数据到Bundle
     *
     * @return 保存当前数据的Bundle
     */
    @NonNull
    Bundle saveState();

    /**
     * 从Bundle中恢复数据
     *
     * @param bundle 同步数据的Bundle
     */
    void restoreState(@NonNull Bundle bundle);
}
