package com.dalvafen.device.guide;

import com.dalvafen.bussiness.player.callback.FrameProcessor;
import com.dalvafen.bussiness.player.callback.PlaybackHelper;

/**
 * 预览界面与底层的回调适配器
 */
public final class DeviceCallbackAdapter implements FrameProcessor {

    /**
     * 所属的预览控制器
     */
    public final PreviewPresenterImpl owner;

    /**
     * The owner must not be null; onDisplaySizeChanged calls it without a check.
     */
    public DeviceCallbackAdapter(PreviewPresenterImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // 交由接口的默认实现处理
        PlaybackHelper.onVideoSizeChanged(this, width, height);
    }

    /**
     * 渲染画面大小变化,调整界面大小
     *
     * @param width  画面宽度
     * @param height 画面高度
     */
    @Override
    public final void onDisplaySizeChanged(int width, int height) {
        // Only the display size resizes the layout. Video size changes go to the shared
        // PlaybackHelper handling.
        owner.setupDisplay(width, height);
    }
}
