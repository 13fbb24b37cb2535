/*
 * Collects message-center usage for one visit and writes it in beforeGenContent. This covers the
 * entry page, stay time, load times, counts of filters, downloads, saves and other taps, and
 * device and message totals. Most counters are left out while 0. Fields that start at -1 (device,
 * message and image counts, cloud and TF status, loaded) are left out until set, so an unrecorded
 * value is never sent as zero. markStart stamps createTime, from which CloudLD, TFLD and
 * markLoadDuration each measure milliseconds once. enterPage stamps startTime, from which
 * recordStayDuration measures seconds.
 */
package com.bravora.modulemain.helper.report;

import com.dalvafen.http.log.BaseLog;

/**
 * Function：消息中心埋点
 */
public class MessageCenterReport extends BaseLog implements MessageCenterReporter {
    // 进入消息中心的页面
    private int page;
    // 在消息列表页面停留的时间
    private int stayDuration;
    // 查看更多消息次数
    private int moreMsgCount;
    // 点击云存储横幅次数
    private int cloudBannerCount;
    // 点击下载次数
    private int downloadCount;
    // 筛选的次数
    private int filterCount = 0;
    // 清除全部未读次数
    private int clearUnreadCount = 0;
    // 设备数
    private int devicesCount = -1;
    // 保存相册
    private int saveCount;
    // 点击设置按钮次数
    private int settingCount;
    // 存在消息设备数
    private int msgDevicesCount = -1;
    // 图片消息数
    private int imgMsgCount = -1;
    // 消息告警点击
    private int alarmClickCount;

    // 时间
    private int dateFilterCount;
    // 消息类型
    private int typeFilterCount;
    // 设备通道
    private int channelFilterCount;
    // 设备
    private int deviceFilterCount;

    // 回放播放
    private int playbackCount;
    // 设备id
    private String deviceId;
    // 设备型号
    private String deviceModule;
    // 设备通道数
    private Integer channelCount;
    // 消息总数
    private int msgCount = -1;
    // 截图
    private int screenShotCount;
    // 录像
    private int recordCount;
    // 云服务状态 0 未开通 1 已开通 -1 未查询
    private int cloudStatus = -1;
    // tf状态 -1 未设置
    private int tfStatus = -1;
    /**
     * -1 until setLoaded is called, then 1 for true and 0 for false.
     */
    private int loaded = -1;
    // 云端加载时间
    private int cloudLoadDuration;
    // tf加载时间
    private int tfLoadDuration;
    // 页面创建时间
    private long createTime;
    // 第一次页面加载时间
    private int loadDuration;
    // 进入页面开始时间
    private long startTime;

    @Override
    protected void beforeGenContent() {
        put("Page", page);
        // stayDuration is in whole seconds, so a stay under one second is not sent.
        if (stayDuration > 0) {
            put("Stay", stayDuration);
        }
        if (clearUnreadCount > 0) {
            put("ClearUnreadCnt", clearUnreadCount);
        }
        if (filterCount > 0) {
            put("FilterCnt", filterCount);
        }
        // 0 is a real count here, hence the test against -1 instead of 0.
        if (devicesCount > -1) {
            put("DevicesCnt", devicesCount);
        }
        if (msgDevicesCount > -1) {
            put("MsgDevicesCnt", msgDevicesCount);
        }
        if (imgMsgCount > -1) {
            put("ImgMsgCnt", imgMsgCount);
        }
        if (dateFilterCount > 0) {
            put("DateFilterCnt", dateFilterCount);
        }
        if (typeFilterCount > 0) {
            put("TypeFilterCnt", typeFilterCount);
        }
        if (channelFilterCount > 0) {
            put("ChannelFilterCnt", channelFilterCount);
        }
        if (deviceFilterCount > 0) {
            put("DeviceFilterCnt", deviceFilterCount);
        }
        if (deviceId != null) {
            put("DeviceID", deviceId);
        }
        if (deviceModule != null) {
            put("DeviceModule", deviceModule);
        }
        // channelCount is a boxed Integer that stays null until ChannelCnt is called, so it needs
        // no sentinel value.
        if (channelCount != null) {
            put("ChannelCnt", channelCount);
        }
        // Holds the first count given to setMsgCount.
        if (msgCount > -1) {
            put("MsgCnt", msgCount);
        }
        if (screenShotCount > 0) {
            put("ScreenShotNum", screenShotCount);
        }
        if (recordCount > 0) {
            put("RecordNum", recordCount);
        }
        if (saveCount > 0) {
            put("SaveNum", saveCount);
        }
        if (playbackCount > 0) {
            put("PlaybackNum", playbackCount);
        }
        if (downloadCount > 0) {
            put("DownloadNum", downloadCount);
        }
        if (cloudBannerCount > 0) {
            put("CloudBannerNum", cloudBannerCount);
        }
        if (settingCount > 0) {
            put("SettingNum", settingCount);
        }
        if (cloudStatus > -1) {
            put("CloudStatus", cloudStatus);
        }
        if (tfStatus > -1) {
            put("TFStatus", tfStatus);
        }
        if (moreMsgCount > 0) {
            put("MoreMsgCnt", moreMsgCount);
        }
        if (loaded > -1) {
            put("Loaded", loaded);
        }
        if (loadDuration > 0) {
            put("LoadDuration", loadDuration);
        }
        if (alarmClickCount > 0) {
            put("AlarmClick", alarmClickCount);
        }
        if (cloudLoadDuration > 0) {
            put("CloudLD", cloudLoadDuration);
        }
        if (tfLoadDuration > 0) {
            put("TFLD", tfLoadDuration);
        }
    }

    @Override
    public String getSource() {
        return "MessageCenter";
    }

    @Override
    protected boolean verifySelf() {
        return true;
    }

    @Override
    public void setLoaded(boolean value) {
        loaded = value ? 1 : 0;
    }

    @Override
    public void ChannelCnt(int cnt) {
        // Once set, "ChannelCnt" is always sent, including 0.
        channelCount = cnt;
    }

    @Override
    public void CloudLD() {
        // Zero marks "not yet measured", so only the first call after markStart sets the value and
        // later calls keep it; markStart at t and CloudLD at t+850 ms stores 850.
        if (cloudLoadDuration == 0) {
            cloudLoadDuration = (int) (System.currentTimeMillis() - createTime);
        }
    }

    @Override
    public void CloudStatus(boolean open) {
        cloudStatus = open ? 1 : 0;
    }

    @Override
    public void addRecordNum() {
        recordCount += 1;
    }

    @Override
    public void DeviceID(String id) {
        deviceId = id;
    }

    @Override
    public void addDeviceFilter() {
        deviceFilterCount += 1;
    }

    @Override
    public void ImgMsgCnt(int count) {
        imgMsgCount = count;
    }

    @Override
    public void addClearUnread() {
        clearUnreadCount += 1;
    }

    @Override
    public void addTypeFilter() {
        typeFilterCount += 1;
    }

    @Override
    public void recordStayDuration() {
        // Milliseconds since enterPage, scaled to seconds and truncated, so 12345 ms gives 12;
        // calling again overwrites the value with the longer stay.
        stayDuration = (int) ((System.currentTimeMillis() - startTime) * 0.001f);
    }

    @Override
    public void PlaybackNum() {
        playbackCount += 1;
    }

    @Override
    public void addChannelFilter() {
        channelFilterCount += 1;
    }

    @Override
    public void TFLD() {
        // Measured from the same createTime as CloudLD, not from the end of the cloud load.
        if (tfLoadDuration == 0) {
            tfLoadDuration = (int) (System.currentTimeMillis() - createTime);
        }
    }

    @Override
    public void TFStatus(boolean open) {
        tfStatus = open ? 1 : 0;
    }

    @Override
    public void setMsgCount(int count) {
        // Keeps the first count passed; a later call takes effect only while the stored value is
        // still -1.
        if (msgCount == -1) {
            msgCount = count;
        }
    }

    @Override
    public void markLoadDuration() {
        if (loadDuration == 0) {
            // Same first-call-only rule as CloudLD.
            loadDuration = (int) (System.currentTimeMillis() - createTime);
        }
    }

    @Override
    public void setMsgDevicesCount(int count) {
        msgDevicesCount = count;
    }

    @Override
    public void addAlarmClick() {
        alarmClickCount += 1;
    }

    @Override
    public void addDateFilter() {
        dateFilterCount += 1;
    }

    @Override
    public void enterPage(int pageType) {
        // Restarts the stay timer, so recordStayDuration measures from the latest page entry.
        page = pageType;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void addScreenShot() {
        screenShotCount += 1;
    }

    @Override
    public void markStart() {
        // Must come before CloudLD, TFLD and markLoadDuration, which all subtract createTime.
        createTime = System.currentTimeMillis();
    }

    @Override
    public void setDeviceModule(String module) {
        this.deviceModule = module;
    }

    @Override
    public void addMoreMsg() {
        moreMsgCount += 1;
    }

    @Override
    public void addCloudBanner() {
        cloudBannerCount += 1;
    }

    @Override
    public void addDownload() {
        downloadCount += 1;
    }

    @Override
    public void addFilter() {
        // filterCount is kept apart from the date, type, channel and device filter counts and is
        // not derived from them.
        filterCount += 1;
    }

    @Override
    public void setDevicesCount(int count) {
        // Passing -1 returns the field to unset and leaves "DevicesCnt" out.
        devicesCount = count;
    }

    @Override
    public void addSave() {
        saveCount += 1;
    }

    @Override
    public void addSetting() {
        settingCount += 1;
    }


    @Override
    public boolean isUploaded() {
        return false;
    }
}
