/*
 * Drives the pairing of one sub-device channel and reports the outcome to a PairDeviceView.
 * initFromIntent looks up the device by uid and picks the channel. startPairing makes sure channel
 * 0 is connected, then sends an add-sub-device query; its reply, like every device callback here,
 * is posted to handler before it touches the view. While the device reports "adding", a countdown
 * of the returned length runs and the channel status is polled every 5 s. A success ends this
 * early; when the countdown ends, one last query decides failure. onDestroy nulls handler, so
 * replies that arrive later are dropped.
 */
package com.dalvafen.device.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.device.contract.PairDeviceView;
import com.dalvafen.device.contract.PairPresenter;
import com.dalvafen.device.contract.RenameCallback;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.modulesrc.StringResourceIds;

import app.cloud.ApiManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 配对结果状态获取控制器
 */
public class DevicePairPresenter extends BasePresenter<PairDeviceView> implements PairPresenter {

    /**
     * 设备对象
     */
    private DeviceWrapper device;
    /**
     * 配对的通道索引
     */
    private int channelIndex;
    /**
     * 已配对的通道索引
     */
    private List<Integer> triedChannels;
    /**
     * 超时处理
     */
    private PairTimeoutTimer timeoutTimer;
    /**
     * 设备状态监听器
     */
    private DeviceStateListener statusListener;
    /**
     * 用于执行UI操作的Handler
     */
    private Handler handler;
    /**
     * 是否已配对过
     */
    private boolean paired;

    /**
     * Creates triedChannels and the handler. handleMessage acts only on what 28, which runs the
     * next status poll with retry on; cancelTimeout, stopQuery and onDestroy remove that message.
     */
    @Override
    protected void initHandler() {
        triedChannels = new ArrayList<>();
        // The no-argument Handler binds to the Looper of the thread that calls initHandler, and
        // every posted result below runs there.
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // 28: 继续查询配对结果
                if (msg.what == 28) {
                    queryChannelStatus(true);
                }
            }
        };
    }

    /**
     * Pairing can only start once channel 0 is connected or the device is pre-connected. Otherwise
     * registerStatusListener starts that connection, and the listener calls startPairing again
     * later.
     */
    @Override
    public void startPairing() {
        // timeoutTimer is non-null only while an adding window is being polled, so a call during
        // that window does nothing.
        if (timeoutTimer != null) {
            // 已经启动配对
            return;
        }
        if (registerStatusListener()) {
            // Asks the device to add channelIndex as a sub-device; the reply goes through
            // postPairStatus to onPairStatus on the handler.
            device.getDevice().getOptions().newQuery()
                    .withDefaults()
                    .addSubDevice(channelIndex)
                    .callback(this::postPairStatus)
                    .commit();
        }
    }

    /**
     * Stops polling and tells the device to cancel adding only if a window is open, then always
     * reports setInitResult(true) to the view.
     */
    @Override
    public void cancelPairing() {
        if (timeoutTimer != null) {
            stopQuery();
        }
        getView().setInitResult(true);
    }

    /**
     * 启动配对结果查询
     *
     * @param retry 是否重复查询
     */
    private void queryChannelStatus(boolean retry) {
        // retry travels with the request, so onStatusResult knows whether an offline channel means
        // wait again or give up.
        device.getDevice().getOptions().newQuery()
                .withDefaults()
                .queryStatus()
                .queryChannel()
                .callback((host, result, extra, detail) ->
                        postStatusResult(retry, host, result, extra, detail))
                .commit();
    }

    /**
     * 停止配对状态的查询操作
     */
    private void stopQuery() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (handler != null) {
            handler.removeMessages(28);
        }

        // Unlike cancelTimeout, this also sends cancelSubDevice so the device stops adding.
        device.getDevice().getOptions().newQuery()
                .withDefaults()
                .cancelSubDevice()
                .commit();
    }

    /**
     * 获取可以被配对的通道
     *
     * @return true 设备存在可配对的通道
     */
    private boolean findPairableChannel() {
        // Takes the first channel whose state is 0 and that has not yet paired in this session,
        // and stores it in channelIndex as a side effect. For example, states [1, 0, 0] with
        // triedChannels [1] pick channel 2. If every state-0 channel has been tried, channelIndex
        // is left unchanged and false is returned.
        DeviceSettings settings = device.getDevice().getOptions();
        // 设备不支持或未启用配对操作,直接返回false
        if (!settings.isPairSupported() || !settings.isPairEnabled()) {
            return false;
        }
        int count = device.getChannelCount();
        for (int i = 0; i < count; i++) {
            // A missing (null) state is skipped the same as a non-zero one.
            Integer state = settings.getChannelState(i);
            // 只处理状态为0的通道
            if (state == null || state != 0) {
                continue;
            }
            // 判断是否使用过该通道
            if (triedChannels == null || !triedChannels.contains(i)) {
                channelIndex = i;
                return true;
            }
        }
        return false;
    }

    /**
     * 注册状态监听器, 设备未连接时先请求通道0的状态
     *
     * @return 是否已连接
     */
    private boolean registerStatusListener() {
        // Connected means pre-connected or channel 0 already connected; only then may the caller
        // send the pairing query.
        boolean isRegistered = device.isPreConnect().booleanValue() ||
                device.getDevice().isChannelConnected(0);
        if (!isRegistered) {
            // The listener is created and registered once; later calls made while still
            // unconnected only ask for the channel 0 connection again.
            if (statusListener == null) {
                statusListener = new DeviceStateListener() {
                    @Override
                    public void onStateChanged(ChannelHost host, int command, int state) {
                        super.onStateChanged(host, command, state);
                        // Reacts only to command 6, and re-enters startPairing through the handler
                        // rather than from inside the listener callback.
                        if (6 == command && handler != null) {
                            // 需要通道0连接中才能支持配对操作
                            handler.post(() -> startPairingIfAttached());
                        }
                    }

                    @Override
                    public int getPriority() {
                        return 1;
                    }

                    /**
                     * 当页面销毁时会移除监听,但是Handler的处理存在延时
                     * 故此处额外添加处理
                     */
                    private void startPairingIfAttached() {
                        if (getView() == null) {
                            // 页面已销毁,不继续配对操作
                            return;
                        }
                        startPairing();
                    }
                };
                device.getDevice().registerEventListener(statusListener);
            }
            // Connecting channel 0 is what later produces the state change event the listener
            // waits for.
            device.getDevice().connectChannels(0);
        }
        return isRegistered;
    }

    @Override
    public int getCurrentChannel() {
        // Before any success this is channelIndex; afterwards it is the last channel that paired.
        // For example, triedChannels [0, 2] gives 2, even if findPairableChannel has since moved
        // channelIndex.
        if (triedChannels == null || triedChannels.isEmpty()) {
            return channelIndex;
        }
        // 最后一个记录的即是最刚才使用的通道
        return triedChannels.get(triedChannels.size() - 1);
    }

    /**
     * 将ChannelHost请求结果包装到handler线程运行
     *
     * @param host 设备通道对象
     * @param ret  请求结果码
     */
    private void postPairStatus(ChannelHost host, int ret, int extra, int detail) {
        // extra and detail are not read. A null handler means onDestroy has run, so the reply is
        // dropped.
        if (handler == null) {
            return;
        }
        handler.post(() -> onPairStatus(ret, host));
    }

    /**
     * 根据配对结果处理,配对中可继续轮询请求配对结果,已结束则显示结果给用户
     *
     * @param ret  请求结果码
     * @param host 设备通道对象
     */
    private void onPairStatus(int ret, ChannelHost host) {
        if (getView() == null) {
            // 页面已销毁,直接返回
            return;
        }
        // 取消之前的超时与轮询
        cancelTimeout();
        // Only a 0 result with the adding state and a positive delay keeps pairing alive. For
        // example, a delay of 60 starts a 60,000 ms countdown ticking every 1,000 ms, with the
        // first poll 5,000 ms later. Any other reply falls through to a failure report.
        if (ret == 0 && "adding".equals(host.getOptions().getAddingState())) {
            Integer delay = host.getOptions().getDelaySeconds();
            if (delay > 0) {
                // 设备正在添加中, 按返回的时长启动超时计时并轮询结果
                timeoutTimer = new PairTimeoutTimer(delay * 1000, 1000);
                timeoutTimer.start();
                if (handler != null) {
                    handler.sendMessageDelayed(handler.obtainMessage(28), 5000);
                }
                return;
            }
        }

        // Failure reasons come from the device's own options, not from host, and each is mapped by
        // toErrorMessage; an empty list shows failure with no text.
        List<String> error = device.getDevice().getOptions().getPairErrors();
        if (error.isEmpty()) {
            // 未返回具体错误
            getView().showPairResult(false, null);
        } else {
            List<String> result = new ArrayList<>();
            for (String str : error) {
                // 将配对失败原因显示给用户
                result.add(toErrorMessage(str));
            }
            getView().showPairResult(false, result);
        }
    }

    /**
     * 查询配对结束,转换到UI线程执行
     *
     * @param retry 是否重复查询
     * @param host  设备通道对象
     */
    private void postStatusResult(boolean retry, ChannelHost host, int result, int extra, int detail) {
        // Same dropping rule as postPairStatus; result, extra and detail are not read, because
        // onStatusResult reads the state from host.
        if (handler == null) {
            return;
        }
        handler.post(() -> onStatusResult(host, retry));
    }

    /**
     * 根据配对结果处理,未在线时可选择继续轮询操作
     *
     * @param host  设备通道对象
     * @param retry 是否重复查询
     */
    private void onStatusResult(ChannelHost host, boolean retry) {
        if (getView() == null) {
            // 页面已销毁,直接返回
            return;
        }
        DeviceSettings settings = host.getOptions();
        // Online at channelIndex means success. Polling stops, and the channel is recorded so that
        // findPairableChannel skips it next time and getCurrentChannel returns it.
        if (settings.isChannelOnline(channelIndex)) {
            cancelTimeout();
            paired = true;
            if (triedChannels != null) {
                triedChannels.add(channelIndex);
            }
            getView().showPairResult(true, null);
        } else if (retry) {
            // Once the timer has finished, no poll is scheduled here; the timer's own final query,
            // sent with retry off, reports the result.
            if (handler != null && timeoutTimer != null) {
                // 继续执行操作
                handler.sendMessageDelayed(handler.obtainMessage(28), 5000);
            }
        } else {
            // 已结束,提示用户
            cancelTimeout();

            // Reached only by the query sent with retry off, that is, after the countdown ran out
            // while the channel was still offline.
            List<String> error = device.getDevice().getOptions().getPairErrors();
            if (error.isEmpty()) {
                // 未返回具体错误
                getView().showPairResult(false, null);
            } else {
                List<String> result = new ArrayList<>();
                for (String str : error) {
                    // 将配对失败原因显示给用户
                    result.add(toErrorMessage(str));
                }
                getView().showPairResult(false, result);
            }
        }
    }

    @Override
    public void renameChannel(@NonNull final String name, final RenameCallback callback) {
        // Renames the channel that getCurrentChannel gives, so after a success it is the freshly
        // paired channel; the channel's existing remark is sent along unchanged.
        final int channel = getCurrentChannel();

        // The stored camera id is cast to int for the API call.
        int cameraId = (int) device.getCameraInfo(channel).getCamera_id();

        ApiManager.getInstance(getContext()).getFileApi().modifyChannelName(UserPreferences.getInstance().getAccessToken(),
                cameraId, name, device.getCameraInfo(channel).getRemark(),
                BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(final Integer integer, final BaseInfo baseInfo, final IOException e) {
                        if (getView() == null) {
                            return;
                        }

                        if (handler == null) {
                            return;
                        }

                        // The result is re-posted to the handler; notifyResult checks the view
                        // again because the page may be destroyed between the post and the run.
                        handler.post(() -> notifyResult(integer, channel, name, callback));
                    }

                    private void notifyResult(Integer integer, int channel, String name, RenameCallback callback) {
                        if (getView() == null) {
                            return;
                        }
                        // A code of 1 counts as success, and only then is the cached camera name
                        // updated; a null callback just skips the notification.
                        if (1 == integer) {
                            device.getCameraInfo(channel).setName(name);
                        }
                        if (callback != null) {
                            callback.onRenameResult(1 == integer);
                        }
                    }
                });
    }

    @Nullable
    @Override
    public String getChannelName() {
        // Returns null until initFromIntent has found the device.
        if (device != null) {
            return device.getDevice().getOptions()
                    .getDeviceChannelName(getCurrentChannel());
        }
        return null;
    }

    @Override
    public boolean isPaired() {
        // Becomes true on the first successful status check; nothing in this class sets it back.
        return paired;
    }

    @Override
    public boolean hasPairableChannel() {
        // Calling this also moves channelIndex to the channel it finds.
        return findPairableChannel();
    }

    @Override
    public void initFromIntent(@NonNull Intent intent) {
        // Each failure path reports setInitResult(false) and returns; success makes no view call.
        String uid = intent.getStringExtra("uid_key");
        if (TextUtils.isEmpty(uid)) {
            getView().setInitResult(false);
            return;
        }
        if (DeviceListManager.getInstance() == null) {
            getView().setInitResult(false);
            return;
        }
        device = DeviceListManager.getInstance().findDevice(uid);
        if (device == null) {
            getView().setInitResult(false);
            return;
        }
        channelIndex = intent.getIntExtra("channel", -1);
        // A missing "channel" extra yields -1 and falls back to findPairableChannel; if that finds
        // nothing, channelIndex stays -1 and init fails.
        if (channelIndex == -1) {
            // 尝试获取可以被配对的通道
            findPairableChannel();
            if (channelIndex == -1) {
                getView().setInitResult(false);
            }
        }
    }

    @NonNull
    @Override
    public Intent getHelpIntent() {
        // Needs the device found by initFromIntent. With service SDK support it opens the support
        // center chat with a prefilled message carrying the 1-based channel number, so
        // channelIndex 0 appears as 1. Otherwise it opens help and feedback.
        if (device.isSupportServiceSdk()) {
            // 将当前配对失败的通道作为消息传递
            String current = "当前设备通道 " + (channelIndex + 1) + "配对失败";

            Bundle bundle = new Bundle();
            bundle.putString("extra_msg", current);
            bundle.putBoolean("is_send_message", true);
            bundle.putString("esee_id", device.getInfo().getEseeid());

            Intent intent = new Intent();
            intent.setClassName(getContext(), "com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity");
            intent.putExtra("go_uri", "HelpCenter_Chat");
            intent.putExtra("esee_id", device.getInfo().getEseeid());
            intent.putExtra("is_on_line_service", true);
            intent.putExtra("extra_bundle", bundle);
            return intent;
        }
        Intent intent = new Intent();
        intent.setClassName(getContext(), "com.bradelor.moduleperson.activity.help.HelpAndFeedBackActivity");
        intent.putExtra("newhelpandfeedback", false);
        return intent;
    }

    /**
     * 配对超时操作
     */
    private class PairTimeoutTimer extends CountDownTimer {

        public PairTimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 不需要使用
        }

        @Override
        public void onFinish() {
            queryChannelStatus(false);
            timeoutTimer = null;
        }
    }

    /**
     * 将扩展配对失败原因转换为可读取文本信息
     *
     * @param error 错误文本
     * @return 扩展后的错误文本
     */
    private String toErrorMessage(@NonNull String error) {
        // Known device error strings map to localized texts. Any other string yields an empty
        // entry, so the list keeps one item per reported error.
        switch (error) {
            case "not support":
                return getContext().getString(StringResourceIds.pairErrorNotSupport);
            case "gateway wifi module error":
                return getContext().getString(StringResourceIds.pairErrorGatewayWifiModule);
            case "IPC wifi module error":
                return getContext().getString(StringResourceIds.pairErrorIpcWifiModule);
            case "ipc not support":
                return getContext().getString(StringResourceIds.pairErrorIpcNotSupport);
            case "invalid mac":
                return getContext().getString(StringResourceIds.pairErrorInvalidMac);
            case "invalid uid":
                return getContext().getString(StringResourceIds.pairErrorInvalidUid);
        }
        return "";
    }

    /**
     * 取消超时操作
     */
    private void cancelTimeout() {
        // Stops local timing and polling only; unlike stopQuery, it does not tell the device to
        // stop adding.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (handler != null) {
            handler.removeMessages(28);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (triedChannels != null) {
            triedChannels.clear();
            triedChannels = null;
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (handler != null) {
            // Removing all pending callbacks and nulling handler makes every later post path
            // return early.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // statusListener is non-null only if this presenter had to connect channel 0 itself, so
        // that connection is closed here unless the device is pre-connected.
        if (statusListener != null) {
            device.getDevice().unregisterEventListener(statusListener);
            statusListener = null;
            if (!device.isPreConnect()) {
                device.getDevice().disconnectChannels();
            }
        }
    }
}
