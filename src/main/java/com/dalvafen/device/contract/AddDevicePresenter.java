package com.dalvafen.device.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravora.commonutils.mvpbase.MvpPresenter;

/**
 * 通过UID添加设备的Presenter接口
 */
public interface AddDevicePresenter extends MvpPresenter<AddDeviceView> {

    /**
     * 与Activity绑定
     *
     * @param activity 绑定的Activity
     */
    void bindActivity(@NonNull Activity activity);

    /**
     * 获取当前添加的UID
     *
     * @return 当前UID, 未设置属性时返回空
     */
    @Nullable
    String getUid();

    /**
     * 设置添加的UID
     *
     * @param uid UID
     */
    void setUid(@NonNull String uid);

    /**
     * 保存当前数据到Bundle
     *
     * @return 保存当前数据的Bundle
     */
    @NonNull
    Bundle saveState();

    /**
     * 从Intent中恢复数据
     *
     * @param intent 恢复数据的Intent
     */
    void initFromIntent(@NonNull Intent intent);

}
