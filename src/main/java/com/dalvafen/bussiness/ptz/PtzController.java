package com.dalvafen.bussiness.ptz;

import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;

import java.util.List;

/**
 * 预置点及云台的控制接口。
 */
public interface PtzController {

    /**
     * 获取当前的缩放比例。
     */
    float getMagnification();

    /**
     * The base controller ignores this when the device lacks magnification support. Otherwise it
     * commits the value to the device settings and caches it, even if the commit does not succeed.
     */
    void setMagnification(float magnification);

    /**
     * 移动到预置点。
     *
     * @param position 预置点的位置信息。
     * @param speed    移动的速度信息。
     * @param callback 结果回调
     */
    int moveToPositionWithCallback(int position, int speed, RecordQueryCallback callback);

    /**
     * 移动到预置点。
     *
     * @param position 预置位编号
     * @param speed    传 -1 代表无速度信息。
     */
    void moveToPosition(int position, int speed);

    void stop();

    /**
     * 恢复缩放比例。
     */
    void restoreMagnification(float magnification);

    /**
     * 获取当前预置点位置。
     */
    int getCurrentPosition();

    /**
     * 获取指定位置的预置点。
     *
     * @param position 预置点位置。
     */
    Preset getPreset(int position);

    /**
     * 获取所有的预置点。
     */
    List<Preset> getPresets();

    /**
     * 加载预置点。
     */
    void loadPresets(ResultCallback callback);

    /**
     * 设立新预置点的位置。
     *
     * @param position 新预置点的位置。
     */
    int setPendingPosition(int position);

    /**
     * 寻找空闲的预置点位置。
     */
    int findFreePosition();

    /**
     * 预置点是否已经加载。
     *
     * @return true 已加载完毕。
     */
    boolean isPresetLoaded();

    /**
     * 获取云台是否发生倒置。
     *
     * @return true 表示上下发生倒置。
     */
    boolean isVerticalReverse();

    /**
     * 设置云台上下倒置。
     *
     * @param reverse true 表示倒置。
     */
    void setVerticalReverse(boolean reverse);

    /**
     * 获取云台是否发生倒置。
     *
     * @return true 表示左右发生倒置。
     */
    boolean isHorizontalReverse();

    /**
     * 设置云台左右倒置。
     *
     * @param reverse true 表示倒置。
     */
    void setHorizontalReverse(boolean reverse);

    /**
     * 设置焦距/缩放方向反向
     * @param reverse 是否反向
     */
    void setFocusZoomReverse(boolean reverse);

    /**
     * 焦距/缩放方向反向状态
     * @return 焦距/缩放方向反向状态
     */
    boolean isFocusZoomReverse();

    /**
     * 创建一个预置点，依赖 setPendingPosition 或 findFreePosition 提供的位置。
     *
     * @param name 预置点的名称。
     */
    Preset createPreset(String name);

    /**
     * 通知指定位置的预置点发生了变化。
     */
    void notifyPresetChanged(int position);

    /**
     * 移除指定位置的预置点。
     */
    void removePreset(int position);

    /**
     * 应用指定位置的预置点。
     */
    void applyPreset(int position);

    void resetPosition();

    /**
     * 设置设备信息。
     */
    void setDevice(ChannelBase device);

    /**
     * 设置通道变化监听器。
     */
    void setChannelListener(ChannelListener listener);

    /**
     * The base controller leaves this empty, so a subclass must override it for the mode to take
     * effect.
     */
    void setPatrolMode(String mode);

    String getCruiseMode();

    void setCruiseMode(String mode);

    void moveUp();

    void moveDown();

    void moveLeft();

    void moveRight();

    void stepUp();

    void stepDown();

    void stepLeft();

    void stepRight();

    void zoomIn();

    void zoomOut();

    void focusNear();

    void focusFar();

    /**
     * Asks the device to save its current position as the stored position (command 121).
     */
    void syncPosition();

    void startTracking();

    void startTrackingLoop();

    void clearTracking();

    boolean isTracking();

    /**
     * Takes the tracking state the device reports ("none" when not tracking).
     */
    void updateTrackState(String state);

    /**
     * The magnification a new preset is stored with: the current one.
     */
    double getDefaultMagnification();

    /** The PTZ board's version as first seen (kept), or null. */
    String getSavedVersion();

    void saveVersion(String version);

    /** The PTZ board's version as the device tells it now. */
    void setVersion(String version);

    /** Whether the digital zoom is in use on the channel. */
    boolean isZooming();

    void setZooming(boolean zooming);

    /** The light mode the user chose last ("none" or empty when none). */
    String getSavedLightMode();

    void setSavedLightMode(String mode);

    /** The light mode the device runs ("light", "ir", "smart", ...). */
    void setLightMode(String mode);

    /** The light mode the device runs, as set last. */
    String getLightModeState();

    /** The sound (talk) mode the channel plays with ("none" without sound). */
    void setSoundMode(String mode);
}
