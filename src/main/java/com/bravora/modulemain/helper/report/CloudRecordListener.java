/*
 * Contract that a cloud-recording playback screen uses to feed one session's statistics,
 * implemented by CloudRecord; extending Uploadable lets the same object be handed on for upload.
 */
package com.bravora.modulemain.helper.report;

import android.content.Context;

import com.dalvafen.bussiness.message.Uploadable;

public interface CloudRecordListener extends Uploadable {
    void markTimelineStart();

    void markPlayStart();

    /**
     * Adds the span between the last markPlayStart and markPlayEnd, so markPlayEnd has to be
     * called first.
     */
    void accumulatePlayback();

    void addSpeedPlay();

    void recordStartTraffic(Context context);

    void addInvalidRecord();

    void updateRecordDate(long date);

    /**
     * Needs an earlier recordStartTraffic call with a non-null context.
     */
    void computeTraffic(Context context);

    int getChannel();

    void setDeviceType(int deviceType);

    /**
     * 判断是否为正常播放
     * 如果之前有快放选择，判断当前为正常播放
     */
    void addNormalPlay();

    void markPlayEnd();

    void markFirstPlayStart();

    void setChannel(int channel);

    /**
     * 设置首次播放时长
     *
     * @param success 是否成功
     */
    void recordFirstPlayDuration(boolean success);

    /**
     * 设置时间轴持续时间
     *
     * @param success 是否成功
     */
    void recordTimelineDuration(boolean success);

    void setDeviceId(String deviceId);

    void setNetType(int type);

}
