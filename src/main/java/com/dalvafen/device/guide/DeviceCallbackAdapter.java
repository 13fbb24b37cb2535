package com.dalvafen.device.guide;

import com.dalvafen.bussiness.player.callback.FrameProcessor;

/**
 * 预览界面与底层的回调适配器
 */
public final class DeviceCallbackAdapter implements FrameProcessor {

    /**
     * 所属的预览控制器
     */
    public final PreviewPresenter owner;

    /**
     * The owner must not be null; onDisplaySizeChanged calls it without a check.
     */
    public DeviceCallbackAdapter(PreviewPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSurfaceCreated(int width, int height) {
        // 交由接口的默认实现处理: the processor has no handling of its own for a new surface; the
        // size comes with the change below.
    }

    /**
     * 渲染画面大小变化,调整界面大小
     *
     * @param width  画面宽度
     * @param height 画面高度
     */
    @Override
    public final void onSurfaceChanged(int width, int height) {
        // Only the display size resizes the layout. Video size changes go to the shared
        // PlaybackHelper handling.
        owner.setupDisplay(width, height);
    }
}
