package com.dalvafen.device.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravora.commonutils.mvpbase.MvpPresenter;

import java.util.Map;

/**
 * 重命名的Presenter接口
 */
public interface RenamePresenter extends MvpPresenter<RenameView> {

    /**
     * 开始重命名
     *
     * @param map 待重命名的数据
     */
    void startRename(@NonNull Map<Integer, String> map);

    /**
     * 从Bundle中还原数据
     *
     * @param bundle 数据来源
     */
    void restoreState(@NonNull Bundle bundle);

    /**
     * 获取通道当前的名字
     *
     * @param channel 通道ID
     * @return 通道当前名字, 如果通道不存在将返回空值
     */
    @Nullable
    String getChannelLabel(int channel);

    /**
     * 获取通道在线状态
     *
     * @return 各个通道ID对应的索引, 布尔表示当前通道是否在线可设置
     */
    @NonNull
    boolean[] getChannelEnabled();

    /**
     * 保存数据用于屏幕旋转恢复
     *
     * @return 保存数据的Bundle
     */
    @NonNull
    Bundle saveState();
}
