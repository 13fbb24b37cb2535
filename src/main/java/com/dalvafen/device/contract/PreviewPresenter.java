package com.dalvafen.device.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.jagles.view.JAGLSurfaceView;
import com.bravora.commonutils.mvpbase.MvpPresenter;

/**
 * 配对前预览的Presenter接口
 */
public interface PreviewPresenter extends MvpPresenter<PreviewView> {

    /**
     * 开始预览
     */
    void startPreview();

    /**
     * 暂停预览
     */
    void stopPreview();

    /**
     * 是否指定通道可以进行配对
     *
     * @param channel 通道ID
     * @return true 通道可以进行配对
     */
    boolean isChannelSupported(int channel);

    /**
     * 获取当前设备的UID
     *
     * @return UID, 未找到时返回空值
     */
    @Nullable
    String getDeviceId();

    /**
     * Returns the device name. The result may be null, so callers must handle a missing name, as
     * with getDeviceId.
     */
    @Nullable
    String getDeviceName();

    /**
     * 绑定渲染层对象
     *
     * @param view 渲染层
     */
    void bindSurfaceView(@NonNull JAGLSurfaceView view);

    /**
     * 保存数据到Bundle
     *
     * @return 同步数据的Bundle
     */
    @NonNull
    Bundle saveState();

    /**
     * 从Bundle中恢复数据
     *
     * @param bundle 同步数据的Bundle
     */
    void restoreState(@NonNull Bundle bundle);

    /**
     * 需要恢复预览时调用
     */
    void resumePreview();

    /**
     * 获取通道名称集合
     *
     * @return 各个通道名称的集合, 未绑定数据源时返回空值
     */
    @Nullable
    String[] getChannelNames();

}
