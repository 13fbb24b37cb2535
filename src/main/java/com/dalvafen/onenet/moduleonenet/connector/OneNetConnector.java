package com.dalvafen.onenet.moduleonenet.connector;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.connector.Connector2;
import com.dalvafen.bussiness.core.Device;
import com.dalvafen.bussiness.core.DeviceSession;
import com.dalvafen.bussiness.connection.listener.DataListener;
import com.dalvafen.bussiness.device.FrameListener;
import com.dalvafen.http.http.callback.HttpCallback;
import com.dalvafen.onenet.moduleonenet.api.OnenetApi;
import com.dalvafen.onenet.moduleonenet.pojo.DeviceStatusResponseBean;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

public class OneNetConnector implements Connector2 {

    private static final String TAG = "OneNetConnector";
    private static volatile OneNetConnector sOneNetConnector = null;
    //用于记录对应的设备信息及数据相关绑定函数
    private ConcurrentHashMap<String, DeviceSession> mConnectMap = new ConcurrentHashMap<>();
    //用于记录设备最后一次查询到在线的时间，可以用来判断设备在线状态
    private ConcurrentHashMap<String, Long> mConnectTimeMap = new ConcurrentHashMap<>();
    //用于记录设备是否在查询设备在线状态
    private ConcurrentHashMap<String, Boolean> mConnectFlagMap = new ConcurrentHashMap<>();

    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Milliseconds: 60 * 1000 = 60,000 ms, so an online result stays valid for one minute.
     */
    private static final int QUERY_TIME_INTERVAL = 60 * 1000;//在线状态有效时长，一分钟
    private CommandListener mConnectStatusListener;

    /**
     * Returns null until initialize() has run.
     */
    public static OneNetConnector getInstance() {
        return sOneNetConnector;
    }

    /**
     * Double-checked locking on the volatile field creates the instance once, even when several
     * threads call this at the same time.
     */
    public static void initialize() {
        if (sOneNetConnector == null) {
            synchronized (OneNetConnector.class) {
                if (null == sOneNetConnector) {
                    sOneNetConnector = new OneNetConnector();
                }
            }
        }
    }

    /**
     * 获取设备连接路数
     *
     * @param devID 设备ID
     * @return 连接路数
     */
    @Override
    public int getConnectCount(String devID) {
        return 0;
    }

    /**
     * 设置设备连接状态回调
     *
     * @param l 消息监听器
     */
    @Override
    public void setConnectStatusCallback(CommandListener l) {
        mConnectStatusListener = l;

    }

    /**
     * 注册connector相关数据
     *
     * @param devID    设备ID
     * @param listener 数据接收监听器
     * @param device   设备实体
     */
    @Override
    public void register(String devID, DataListener listener, Device device) {
        // There is one session per devID. It is created on the first register and stays in the map
        // after that. Listeners accumulate, and the latest device replaces the owner.
        DeviceSession session = mConnectMap.get(devID);
        if (session == null) {
            session = new DeviceSession();
            mConnectMap.put(devID, session);
        }
        session.addDataListener(listener);
        session.owner = device;
    }

    /**
     * 有监听器执行解绑逻辑时，触发该调用
     *
     * @param devID    设备ID
     * @param listener 消息监听器
     * @param device   设备实体
     */
    @Override
    public void unregister(String devID, DataListener listener, Device device) {
        DeviceSession session = mConnectMap.get(devID);
        if (session != null) {
            session.removeDataListener(listener);
            // The owner is cleared once no listeners remain. After that, getParamEntry()
            // returns null for this device.
            if (!session.getDataListeners().iterator().hasNext()) {
                session.owner = null;
            }
        }
    }

    /**
     * 绑定播放器
     *
     * @param listener 音视频帧监听器
     */
    @Override
    public void bindPlayer(FrameListener listener) {

    }

    /**
     * 检查设备是否已断开
     *
     * @param devID   设备ID
     * @param channel 通道
     * @return 是否已断开
     */
    @Override
    public boolean isDisconnected(String devID, int channel) {
        DeviceSession connectEntry = mConnectMap.get(devID);
        if (connectEntry == null) {
            return true;
        }
        // Status 8 is the code disconnect() stores. Any other code, or no code for this channel
        // (default -1), counts as not disconnected. A device never registered counts as
        // disconnected.
        return connectEntry.statusCodes.get(channel, -1) == 8;
    }

    /**
     * 释放播放器
     *
     * @param listener 音视频监听器
     */
    @Override
    public boolean unbindPlayer(FrameListener listener) {
        return false;
    }


    /**
     * 检查设备是否在线
     *
     * @param deviceId 设备ID
     * @param channel  通道
     * @return 是否在线
     */
    @Override
    public boolean isConnected(String deviceId, int channel) {
        Long time = mConnectTimeMap.get(deviceId);
        if (time == null) {
            return false;
        } else {
            // Online means the last successful query is less than QUERY_TIME_INTERVAL old. A
            // device seen online at t reads as connected until t + 59,999 ms. An offline reply
            // does not clear the stored time, and the channel is not consulted.
            return System.currentTimeMillis() - time < QUERY_TIME_INTERVAL;
        }
    }

    /**
     * 连接设备某路时，查询设备在线状态并通知连接结果
     *
     * @param devID    设备ID
     * @param account  账号
     * @param marker   列表item标记
     * @param channel  通道
     * @param listener 命令监听器
     * @return 状态码
     */
    @Override
    public int connect(String devID, String account, int marker, int channel, CommandListener listener) {
        // The query runs asynchronously, so 0 only means it was sent; the outcome arrives later
        // through onConnectStatus. Returns -5009 without querying when register() was never called
        // for devID or its owner was cleared.
        final DeviceSession session = mConnectMap.get(devID);
        OneNetParamEntry oneNetParamEntry = getParamEntry(devID);
        if (session == null || oneNetParamEntry == null) {
            return -5009;
        }
        // This flag is cleared again in doOnlineResult on every response and failure path, so
        // isConnecting() is true only while a query is in flight.
        mConnectFlagMap.put(devID, true);
        OnenetApi.getInstance().queryDeviceStatus(oneNetParamEntry.getProductId(), oneNetParamEntry.getAuthKey(), new HttpCallback() {
            @Override
            public void onResponse(Call call, int statusCode, Object content) {
                DeviceStatusResponseBean deviceStatusResponseBean;
                try {
                    deviceStatusResponseBean = JSON.parseObject(content.toString(), DeviceStatusResponseBean.class);
                } catch (RuntimeException e) {
                    deviceStatusResponseBean = null;
                }
                // An unparsable, failed or empty reply, or a missing result, is reported as
                // offline, the same as a device that is offline.
                if (deviceStatusResponseBean == null || deviceStatusResponseBean.getErrno() != 0) {
                    doOnlineResult(false, devID, session, channel);
                    return;
                }
                DeviceStatusResponseBean.ResultBean result = deviceStatusResponseBean.getResult();
                if (result == null) {
                    doOnlineResult(false, devID, session, channel);
                    return;
                }
                List<DeviceStatusResponseBean.DeviceStatus> deviceStatusList = result.getDevices();
                if (deviceStatusList == null || deviceStatusList.size() == 0) {
                    doOnlineResult(false, devID, session, channel);
                    return;
                }
                // Only the first entry in the list decides the outcome.
                DeviceStatusResponseBean.DeviceStatus device = deviceStatusList.get(0);
                if (device.isOnline()) {
                    // The time is stamped before notifying, so listeners that call isConnected()
                    // already see the device as online.
                    mConnectTimeMap.put(devID, System.currentTimeMillis());
                    doOnlineResult(true, devID, session, channel);
                } else {
                    doOnlineResult(false, devID, session, channel);
                }
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                doOnlineResult(false, devID, session, channel);

            }
        });
        return 0;
    }

    private void doOnlineResult(boolean isOnline, String devID, DeviceSession session, int channel) {
        // The flag is cleared before listeners are notified, so they see isConnecting() as false.
        mConnectFlagMap.put(devID, false);
        //根据在线结果更新状态码并通知
        session.statusCodes.put(channel, isOnline ? 6 : 2);
        onConnectStatus(devID, session.statusCodes.get(channel), 0, channel);
    }

    @Override
    public long getConnectionContext(String account, int channel) {
        return 0;
    }

    @Override
    public boolean isConnecting(String devID, int channel) {
        // A device never passed to connect() has no flag and reads as not connecting.
        return mConnectFlagMap.get(devID) == null ? false : mConnectFlagMap.get(devID);
    }

    @Override
    public boolean isAuthFailed(String operationId, int channel) {
        return false;
    }

    public boolean isOffline(String operationId, int channel) {
        return false;
    }

    /**
     * 主动断开会话
     *
     * @param deviceId 设备ID
     * @param channel  通道
     */
    @Override
    public void disconnect(String deviceId, int channel, CommandListener l) {
        DeviceSession session = mConnectMap.get(deviceId);
        if (session == null) {
            return;
        }
        // Only the local status changes here. No request is sent and l is not called.
        session.statusCodes.put(channel, 8);
        onConnectStatus(deviceId, session.statusCodes.get(channel), 0, channel);
    }


    /**
     * 分页查询录像，开始与结束时间按GMT格式化
     *
     * @param deviceId   设备ID
     * @param startTime  开始时间（秒）
     * @param endTime    结束时间（秒）
     * @param channel    通道
     * @param pageIndex  页码
     * @param pageSize   每页数量
     * @param recordType 录像类型
     * @param callback   回调
     * @return 状态码
     */
    @Override
    public int searchRecordPage(String deviceId, int startTime, int endTime, int channel, int pageIndex, int pageSize, int recordType, Object callback) {
        // Only an HttpCallback can receive the reply. Anything else returns -5012 and sends
        // nothing. recordType is not forwarded.
        if (!(callback instanceof HttpCallback)) {
            return -5012;
        }
        HttpCallback httpCallback = (HttpCallback) callback;
        // Times are rendered in GMT, not in the phone's zone.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Seconds are widened to long before scaling, so large values cannot overflow int. For
        // example, startTime 0 formats as "1970-01-01 00:00:00".
        String startTimeText = simpleDateFormat.format(Long.valueOf(startTime * 1000L));
        String endTimeText = simpleDateFormat.format(Long.valueOf(endTime * 1000L));
        OneNetParamEntry oneNetParamEntry = getParamEntry(deviceId);
        if (oneNetParamEntry == null) {
            return -5009;
        }
        OnenetApi.getInstance().queryRecordPage(oneNetParamEntry.getProductId(), oneNetParamEntry.getAuthKey(), channel, startTimeText, endTimeText, pageIndex, pageSize, httpCallback);
        return 0;
    }

    @Override
    public int searchRecord(String account, int marker, int startTime, int endTime, int channel, int recordType, Object callback, CommandListener l) {
        return 0;
    }


    /**
     * 发起recv数据接收请求
     *
     * @param deviceId 设备ID
     * @param request  rpc协议描述
     * @param marker   列表item标记
     * @param callback 回调
     * @param l        命令监听器
     * @return 状态码
     */
    @Override
    public int sendGettingData(String deviceId, String request, int marker, Object callback, CommandListener l) {
        // Same rule as searchRecordPage: a callback that is not an HttpCallback returns -5012 and
        // no request is made.
        if (!(callback instanceof HttpCallback)) {
            return -5012;
        }
        HttpCallback httpCallback = (HttpCallback) callback;
        OneNetParamEntry oneNetParamEntry = getParamEntry(deviceId);
        if (oneNetParamEntry == null) {
            return -5009;
        }
        OnenetApi.getInstance().sendRequest(oneNetParamEntry.getProductId(), oneNetParamEntry.getAuthKey(), request, httpCallback);
        return 0;
    }

    /**
     * 发起send数据发送请求
     *
     * @param deviceId   设备ID
     * @param jsonString rpc描述
     * @param marker     列表item标记
     * @param data       回调
     * @param l          命令监听器
     * @return 状态码
     */
    @Override
    public int sendSettingData(String deviceId, String jsonString, int marker, Object data, CommandListener l) {
        if (!(data instanceof HttpCallback)) {
            return -5012;
        }
        HttpCallback httpCallback = (HttpCallback) data;
        OneNetParamEntry oneNetParamEntry = getParamEntry(deviceId);
        if (oneNetParamEntry == null) {
            return -5009;
        }
        // This uses the same sendRequest as sendGettingData; only the payload differs.
        OnenetApi.getInstance().sendRequest(oneNetParamEntry.getProductId(), oneNetParamEntry.getAuthKey(), jsonString, httpCallback);
        return 0;
    }


    /**
     * 发送数据信息
     *
     * @param devID  设备ID
     * @param argv   参数信息
     * @param buffer 缓冲区
     * @param marker 列表item标记
     */
    @Override
    public int sendData(String devID, int[] argv, byte[] buffer, int marker, Object listener) {
        return 0;
    }


    /**
     * 远程呼叫
     *
     * @param account 设备唯一标识
     * @param marker  列表item标记
     */
    @Override
    public int call(String account, int marker) {
        return 0;
    }


    /**
     * 远程呼叫后的挂断
     *
     * @param account 设备唯一标识
     * @param marker  列表item标记
     */
    @Override
    public int hangup(String account, int marker) {
        return 0;
    }

    /**
     * 设置音频通道
     *
     * @param index 音频通道
     */
    @Override
    public void setPlayAudioIndex(int index) {
    }

    /**
     * 发送语音数据
     *
     * @param account    设备唯一标识
     * @param audioData  语音数据
     * @param marker     列表item标记
     * @param sampleRate 采样率
     * @param bitDepth   采样精度
     * @param channelNum 通道数
     * @param volume     幅度
     * @param seq        数据增量
     */
    @Override
    public int sendAudioPacket(String account, byte[] audioData, int marker, long mics, String type, int sampleRate, int bitDepth, int channelNum, float volume, int seq) {
        return 0;
    }

    /**
     * 获取初始化的音频包（头包）
     */
    public native static byte[] nativeGetAudioHeadFrame(int mics, long ts, String type, int sampleRate, int bitDepth, int channelNum, float volume);

    @Override
    public int getTutkOnlineStatus(String account, int channel, @NonNull CommandListener l) {
        return 0;
    }

    /**
     * 开始录像
     *
     * @param account 设备唯一标识
     */
    @Override
    public int startRecord(String account, String fileName, int videoType) {
        return 0;
    }

    /**
     * 停止录像
     *
     * @param account 设备唯一标识
     */
    @Override
    public int stopRecord(String account, int videoType) {
        return 0;
    }

    /**
     * 打开数据流
     *
     * @param account  设备唯一标识
     * @param marker   列表item标记
     * @param channel  码流通道标记
     * @param clientId 唯一标记
     */
    @Override
    public int openStream(String account, int marker, int channel, int clientId, CommandListener l) {
        return 0;
    }

    /**
     * 关闭数据流
     *
     * @param account 设备唯一标识
     * @param marker  列表item标记
     * @param channel 码流通道标记
     */
    @Override
    public int closeStream(String account, int marker, int channel, CommandListener l) {
        return 0;
    }

    /**
     * 设置画面翻转方式
     *
     * @param devID   设备ID
     * @param marker  列表item标记
     * @param flipNum 翻转标记
     */
    @Override
    public int setOSDFormat(String devID, int marker, int flipNum) {
        return 0;
    }


    /**
     * 开始截图
     *
     * @param account       设备唯一标识
     * @param captureFileId 截图ID，用于返回
     * @param marker        列表item标记
     * @param frameId       需要截图的帧序列
     * @param style         截图风格
     */
    @Override
    public int startCaptureImage(String account, String captureFileId, int marker, int frameId, int style) {
        return 0;
    }

    /**
     * 取消截图
     *
     * @param account 设备唯一标识
     * @param marker  列表item标记
     */
    @Override
    public int cancelCaptureImage(String account, int marker, int frameId) {
        return 0;
    }

    @Override
    public int setTimezone(String account, int marker, int duration) {
        return 0;
    }


    @Override
    public int startBackup(String account, int marker, int startTime, int endTime, String filename, int videoType, int speed) {
        return 0;
    }

    @Override
    public int stopBackup(String account, int marker, int videoType) {
        return 0;
    }

    /**
     * 开始回放
     *
     * @param account     设备唯一标识
     * @param marker      列表item标记
     * @param startTime   录像开始时间戳
     * @param isPlayAudio 是否播放音频
     * @param handshakeCb 回放的握手处理
     * @param streamType  0主码流 1子码流
     * @return 状态码
     */
    @Override
    public int startPlayback(String account, int marker, int startTime, boolean isPlayAudio, int handshakeCb, int streamType, CommandListener l) {
        return 0;
    }

    /**
     * 停止回放
     *
     * @param account 设备唯一标识
     * @param marker  列表item标记
     */
    @Override
    public int stopPlayback(String account, int marker, CommandListener l) {
        return 0;
    }

    /**
     * 暂停回放
     *
     * @param account 设备唯一标识
     * @param marker  列表item标记
     */
    @Override
    public int pausePlayback(String account, int marker, CommandListener l) {
        return 0;
    }

    /**
     * 恢复播放
     *
     * @param account 设备唯一标识
     * @param marker  列表item标记
     */
    @Override
    public int resumePlayback(String account, int marker, CommandListener l) {
        return 0;
    }


    /**
     * 云台控制
     *
     * @param account   设备唯一标识
     * @param marker    列表item标记
     * @param direction 上下左右方向
     * @param type      动作类型
     * @param speed     运动速度
     */
    @Override
    public int ptzControl(String account, int marker, int direction, int type, int speed, int flag) {
        return 0;
    }

    /**
     * 获取所有的码流传输速度
     *
     * @param account 设备ID
     * @return 速度 KB
     */
    @Override
    public int getAllStreamSpeed(String account) {
        return 0;
    }

    /**
     * 获取码流传输速度
     *
     * @param deviceId  设备ID
     * @param maskIndex 获取码流类型:0 主码流 ，1 辅码流
     * @return 速度 KB
     */
    @Override
    public int getStreamSpeed(String deviceId, int maskIndex) {
        return 0;
    }

    /**
     * 服务器错误回调
     *
     * @param deviceId 设备ID
     * @param level    错误码级别
     * @param number   错误码
     * @param index    设备下标
     */
    public final void onServerErrCallback(String deviceId, int level, int number, int index) {
    }

    /**
     * 通知连接状态
     *
     * @param deviceId 设备ID
     * @param status   连接状态
     * @param speed    码流传输速度
     * @param index    码流通道
     */
    public final void onConnectStatus(String deviceId, int status, int speed, int index) {
        DeviceSession session = mConnectMap.get(deviceId);
        if (session == null) {
            return;
        }
        // A status listener that returns true consumes the event, and the session's data listeners
        // are not told. Inactive data listeners are skipped as well.
        if (mConnectStatusListener != null && mConnectStatusListener.handleConnectStatus(deviceId, status, index)) {
            //处理连接状态直接返回
            return;
        }
        //处理接收状态
        for (DataListener listener : session.getDataListeners()) {
            if (listener.isActive()) {
                listener.onConnectStatus(deviceId, status, index);
            }
        }
    }

    public OneNetParamEntry getParamEntry(String deviceId) {
        DeviceSession deviceSession = mConnectMap.get(deviceId);
        if (deviceSession != null && deviceSession.owner != null) {
            // The owner set by register() must be a OneNetParamEntry, otherwise this cast throws
            // ClassCastException.
            return (OneNetParamEntry) deviceSession.owner;
        }
        // Returns null when the device was never registered or its owner was cleared by
        // unregister().
        return null;
    }

    @Override
    public boolean enableHardwareDecoder(String deviceId, boolean enable, int channel, int maxFps, int imageHeight) {
        return false;
    }

    public int enableDecodeIFrameOnly(String deviceId, boolean enable, int index) {
        return 0;
    }

    @Override
    public void unregisterVcon(String account, Object listener) {

    }

    @Override
    public int setPlayMode(String account, int mode) {
        return 0;
    }
}
