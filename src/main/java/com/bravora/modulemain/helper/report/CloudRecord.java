/*
 * Collects playback statistics for one cloud-recording viewing session and writes them under keys
 * such as "DeviceID", "PlaybackDur" and "DataTraffic" in beforeGenContent. Callers drive it
 * through the CloudRecordListener methods. The mark* calls stamp System.currentTimeMillis(). The
 * record* and compute* calls turn those stamps and traffic readings into durations and byte
 * counts, and the add* calls bump counters. Each instance registers itself in a static map by id
 * so findById can reach it, and afterUpload drops that entry. verifySelf accepts the record only
 * when it has a device id and positive traffic.
 */
package com.bravora.modulemain.helper.report;

import android.content.Context;
import android.text.TextUtils;

import com.dalvafen.http.log.BaseLog;
import com.bravora.commonutils.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CloudRecord extends BaseLog implements CloudRecordListener {

    /**
     * Shared registry of records keyed by the id given to the constructor; a later record with the
     * same id replaces the earlier entry.
     */
    protected static Map<Integer, CloudRecord> instances = new HashMap<>(6);

    // 已点击时间轴，发起找片时间
    public long timelineStartTime;
    // 首次播放时间
    public long firstPlayStartTime;
    // 首次播放持续时间
    public long firstPlayDuration = -1;
    // 时间轴持续时间
    public long timelineDuration = -1;
    // 最后一次开始播放时间
    private long playStartTime;
    // 实际播放总时长
    private long playbackDuration;
    // 设备 id
    private String deviceId;
    // 结束时间
    private long stopTime;
    // 开始进行的流量数据 Byte
    private long startTrafficBytes = -1;
    // 消耗总流量 Byte
    private long trafficBytes;
    private String recordDate;
    // 录像日期切换次数
    private int switchNum;
    // 无效录像次数
    private int invalidRecordCount;
    // 倍速播放次数
    private int speedPlayCount;
    // 正常播放切换次数
    private int normalPlayCount;
    //记录实例对应的编号
    private int instanceId;
    // 通道
    private int channel;
    // 网络类型
    private int netType;

    private int deviceType;

    public CloudRecord(int id) {
        this.instanceId = id;
        instances.put(id, this);
    }

    public static CloudRecord findById(int id) {
        return instances.get(id);
    }

    @Override
    public void markTimelineStart() {
        timelineStartTime = System.currentTimeMillis();
    }

    @Override
    public void markPlayStart() {
        playStartTime = System.currentTimeMillis();
    }

    @Override
    public void accumulatePlayback() {
        // playStartTime stays 0 until markPlayStart is called, so nothing is added before any play
        // starts; the span ends at stopTime, so markPlayEnd has to run before this.
        if (playStartTime > 0) {
            playbackDuration += (stopTime - playStartTime);
        }
    }

    @Override
    public void addSpeedPlay() {
        speedPlayCount += 1;
    }

    @Override
    public void recordStartTraffic(Context context) {
        if (context != null) {
            // Stores the baseline byte counter that computeTraffic later subtracts; without a
            // context the baseline stays -1 and computeTraffic does nothing.
            startTrafficBytes = NetworkUtils.getTotalTrafficBytes(context);
        }
    }

    @Override
    public void addInvalidRecord() {
        invalidRecordCount += 1;
    }

    @Override
    protected void afterUpload() {
        super.afterUpload();
        // Removes the entry only if it still points to this object, so an older record's upload
        // never evicts a newer one registered under the same id.
        if (instances.get(instanceId) == this) {
            instances.remove(instanceId);
        }
    }

    @Override
    protected boolean verifySelf() {
        // A record with no device id, or whose traffic stayed 0 because no baseline was taken,
        // fails this check.
        return !TextUtils.isEmpty(deviceId) && trafficBytes > 0;
    }

    @Override
    protected void beforeGenContent() {
        put("DeviceID", deviceId);
        put("Channel", channel);
        put("DeviceNetType", netType);
        put("DeviceType", deviceType);
        put("SwitchNum", switchNum);
        put("RecordDate", recordDate);
        put("PlaybackDur", playbackDuration);
        // Traffic is sent in whole kilobytes and only above 1024 bytes; for example 5000 bytes
        // gives 4, while 1024 bytes or less leaves the field out.
        if (trafficBytes > 1024) {
            put("DataTraffic", trafficBytes / 1024);
        }
        put("InvalidRecordNum", invalidRecordCount);
        put("SpeedPlayCnt", speedPlayCount);
        put("NormalPlayCnt", normalPlayCount);
        put("TimeLineDur", timelineDuration);
        put("FirstPlayDur", firstPlayDuration);
    }

    @Override
    public String getSource() {
        return "CloudRecord";
    }

    @Override
    public String getAcceptPlatform() {
        return "ONLY_ALI";
    }

    @Override
    public void updateRecordDate(long date) {
        // The first call only sets recordDate; each later call counts a switch only when the
        // formatted day differs, so repeated calls for the same day add nothing.
        String newRecordDate = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(date);
        if (recordDate != null && !newRecordDate.equals(recordDate)) {
            switchNum++;
        }
        recordDate = newRecordDate;
    }

    @Override
    public void computeTraffic(Context context) {
        if (context != null && startTrafficBytes != -1) {
            trafficBytes = NetworkUtils.getTotalTrafficBytes(context) - startTrafficBytes;
        }
    }

    @Override
    public int getChannel() {
        return channel;
    }

    @Override
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public void addNormalPlay() {
        // Normal play is counted only after at least one speed play has been recorded.
        if (speedPlayCount > 0) {
            normalPlayCount++;
        }
    }

    @Override
    public void markPlayEnd() {
        stopTime = System.currentTimeMillis();
    }

    @Override
    public void markFirstPlayStart() {
        firstPlayStartTime = System.currentTimeMillis();
    }

    @Override
    public void setChannel(int channel) {
        this.channel = channel;
    }

    @Override
    public void recordFirstPlayDuration(boolean success) {
        if (success) {
            // Elapsed time since markFirstPlayStart; a failure stores -1, the same value the field
            // holds when nothing was measured.
            firstPlayDuration = System.currentTimeMillis() - firstPlayStartTime;
        } else {
            firstPlayDuration = -1;
        }
    }

    @Override
    public void recordTimelineDuration(boolean success) {
        if (success) {
            timelineDuration = System.currentTimeMillis() - timelineStartTime;
        } else {
            timelineDuration = -1;
        }
    }

    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void setNetType(int type) {
        this.netType = type;
    }

    @Override
    public boolean isUploaded() {
        return false;
    }
}
