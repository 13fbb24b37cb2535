/*
 * Contract for feeding message-center statistics, implemented by MessageCenterReport. The add*
 * calls bump counters, while CloudLD, TFLD and markLoadDuration take no argument because the time
 * is measured inside.
 */
package com.bravora.modulemain.helper.report;

import com.dalvafen.bussiness.message.Uploadable;

public interface MessageCenterReporter extends Uploadable {
    void setLoaded(boolean value);

    void ChannelCnt(int cnt);

    void CloudLD();

    void CloudStatus(boolean open);

    void addRecordNum();

    void DeviceID(String id);

    void addDeviceFilter();

    void ImgMsgCnt(int count);

    void addClearUnread();

    void addTypeFilter();

    void recordStayDuration();

    void PlaybackNum();

    void addChannelFilter();

    void TFLD();

    void TFStatus(boolean open);

    void setMsgCount(int count);

    void markLoadDuration();

    void setMsgDevicesCount(int count);

    void addAlarmClick();

    void addDateFilter();

    void enterPage(int type);

    void addScreenShot();

    /**
     * Should precede the load-time calls, which measure from it.
     */
    void markStart();

    void setDeviceModule(String module);

    void addMoreMsg();

    void addCloudBanner();

    void addDownload();

    void addFilter();

    void setDevicesCount(int count);

    void addSave();

    void addSetting();
}
