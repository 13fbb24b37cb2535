/*
 * Keeps one process-wide MQTT-over-WebSocket connection that delivers push alerts for the
 * logged-in user, and decides whether that connection should exist at all. refreshConnection is
 * the entry point. bindPush registers the token-derived topic with the account API and then runs
 * fetchMqttParams, which stores the broker URI and credentials. connectClient then opens the
 * client and subscribes to that topic, and incoming messages are rebroadcast locally as
 * ActivityStack.ACTION_PUSH_MESSAGE intents. The single client field, the pushBound and
 * reconnectPending flags and the main-thread handler carry state between these calls, and every
 * public method reads the access token from UserPreferences first.
 */
package com.dalvafen.modulelogin.mqtt;

import app.cloud.ApiManager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.reflect.TypeToken;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.http.callback.ResultCallback;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.utils.GsonUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttPushManager {

    /**
     * Created lazily by getInstance; the same object serves every caller for the life of the
     * process.
     */
    private static MqttPushManager instance;
    /**
     * Always the application context, taken in getInstance, so the singleton never keeps an
     * Activity alive.
     */
    private final Context context;
    /**
     * Runs on the main looper and only ever holds the delayed vendor-channel check;
     * removeCallbacksAndMessages(null) in several methods cancels it.
     */
    private final Handler handler;

    /**
     * Null until connectClient builds it, and connectClient reuses any non-null instance.
     * releaseClient resets it, and so does disconnectClient when the client is already
     * disconnected or its disconnect throws.
     */
    private MqttAndroidClient client;
    /**
     * Only set around disconnectClient; while it is true, a second disconnectClient returns at
     * once without invoking its callback.
     */
    private final AtomicBoolean connecting;
    /**
     * Set after bindPushToken returns status 1. It is cleared by a successful unbind, a failed
     * bind, a missing token or refreshConnection. Being in-memory only, each new process starts
     * unbound.
     */
    private boolean pushBound;
    /**
     * Rebuilt by fetchMqttParams only when ip, wsPort and wsPath are all non-empty; otherwise the
     * previous value stays and connectClient falls back to its built-in default.
     */
    private String serverUri; // ws://ip:wsPort/wsPath
    /**
     * Overwritten on every successful parameter fetch, with an empty string when the key is
     * missing, because optString returns "" then.
     */
    private String username;
    /**
     * Stored in its encoded form; connectClient decodes it and uses only one field of the decoded
     * text.
     */
    private String password;

    /**
     * Cleared only by stopPushService or by refreshConnection seeing a vendor channel; while it is
     * set and the channel is not a vendor one, refreshConnection returns without doing anything.
     */
    private boolean reconnectPending;   // 非厂商推送通道下订阅后断开MQTT的标记，置位后跳过重连

    private MqttPushManager(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.connecting = new AtomicBoolean(false);
    }

    /**
     * 判断MQTT连接是否处于已连接状态
     *
     * @return true 已连接，false 未连接/连接断开
     */
    private boolean isClientConnected() {
        // Any exception from the client is printed and treated as not connected, so callers only
        // ever see a boolean.
        try {
            return client != null && client.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查设备列表中是否有至少一个设备支持推送能力（能力值26或27）
     *
     * @return true 有至少一个设备支持，false 无设备支持或列表为空
     */
    private boolean hasPushCapableDevice() {
        // A null or empty stored device list counts as no capable device.
        String deviceListJson = HabitPrefs.getDeviceList();
        if (!TextUtils.isEmpty(deviceListJson)) {
            List<DeviceInfo> list = GsonUtils.getGson().fromJson(deviceListJson,
                    new TypeToken<List<DeviceInfo>>() {
                    }.getType());
            if (list.isEmpty()) {
                return false;
            }
            for (DeviceInfo info : list) {
                List<Integer> capabilities = info.getCapabilities();
                // A device qualifies when its capability list contains 26 or 27; the first match
                // ends the scan, and devices with a null list are skipped.
                if (capabilities != null && !capabilities.isEmpty()
                        && (capabilities.contains(26) || capabilities.contains(27))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 关闭并释放MQTT客户端占用的服务绑定与广播接收器
     */
    private void releaseClient() {
        // close() followed by unregisterResources() releases the client's resources. The field is
        // nulled even when it was already null, so the next connectClient always builds a fresh
        // client.
        if (client != null) {
            client.close();
            client.unregisterResources();
        }
        client = null;
    }

    /**
     * 断开MQTT客户端的WebSocket连接
     *
     * @param callback 断开结果回调，成功或失败时回调
     */
    private synchronized void disconnectClient(final ResultCallback<Integer, BaseInfo> callback) {
        // Nothing to disconnect: the reference is dropped without close(), and the caller gets -2.
        // Across this class, 1 means success, -1 a failure reported by the broker or server, and
        // -2 a local precondition or exception.
        if (client == null || !isClientConnected()) {
            client = null;
            if (callback != null) {
                BaseInfo info = new BaseInfo();
                info.setError_description("Client already disconnect!");
                callback.onResultBack(-2, info, null);
            }
            return;
        }
        // Drops the request if a disconnect is already in flight; its caller's callback is not
        // invoked.
        if (connecting.get()) {
            return;
        }
        connecting.set(true);
        try {
            // Both listeners clear the flag, report to the caller and then release the client, so
            // even a failed disconnect discards it.
            client.disconnect(null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    connecting.set(false);
                    if (callback != null) {
                        callback.onResultBack(1, null, null);
                    }
                    releaseClient();
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable e) {
                    connecting.set(false);
                    if (callback != null) {
                        BaseInfo info = new BaseInfo();
                        info.setError_description(e != null ? e.getMessage() : "Disconnect failed.");
                        callback.onResultBack(-1, info, null);
                    }
                    releaseClient();
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
            if (callback != null) {
                BaseInfo info = new BaseInfo();
                info.setError_description(e.getMessage());
                callback.onResultBack(-2, info, null);
            }
            // The reference is dropped without releasing the client; the exception message goes to
            // the caller as -2.
            client = null;
        }
    }

    /**
     * Both the method lock and the inner block guard creation. The context passed on the first
     * call decides which application context is kept.
     */
    public static synchronized MqttPushManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MqttPushManager.class) {
                if (instance == null) {
                    instance = new MqttPushManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Requests parameters with the token and 8, then walks the reply: msg must be "ok" (else -1),
     * data must exist (else -2), data.status must be 1 (else -1), and thirdParams must exist (else
     * -2).
     */
    private void fetchMqttParams(final ResultCallback<Integer, BaseInfo> callback) {
        String token = UserPreferences.getInstance().getAccessToken();
        if (token == null) {
            if (callback != null) {
                BaseInfo info = new BaseInfo();
                info.setError_description("Please Login first!");
                callback.onResultBack(-2, info, null);
            }
            return;
        }
        ApiManager.peekInstance().getAccountModule().getPushParams(token, 8, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer status, BaseInfo result, IOException e) {
                if (1 == status) {
                    try {
                        // The reply is read by parsing result.toString() as JSON; a JSONException
                        // is reported as -2 with its message.
                        JSONObject jsonObject = new JSONObject(result.toString());
                        String msg = jsonObject.optString("msg");
                        if (!"ok".equals(msg)) {
                            if (callback != null) {
                                callback.onResultBack(-1, result, e);
                            }
                            return;
                        }
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data == null) {
                            if (callback != null) {
                                callback.onResultBack(-2, result, e);
                            }
                            return;
                        }

                        int dataStatus = data.optInt("status");
                        if (dataStatus != 1) {
                            if (callback != null) {
                                callback.onResultBack(-1, result, e);
                            }
                            return;
                        }

                        JSONObject thirdParams = data.optJSONObject("thirdParams");
                        if (thirdParams == null) {
                            if (callback != null) {
                                callback.onResultBack(-2, result, e);
                            }
                            return;
                        }
                        String ip = thirdParams.optString("ip");
                        String wsPort = thirdParams.optString("wsPort");
                        String wsPath = thirdParams.optString("wsPath");
                        // Credentials are saved before the URI check, so they update even when the
                        // address fields are incomplete.
                        password = thirdParams.optString("password");
                        username = thirdParams.optString("username");
                        if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(wsPort) && !TextUtils.isEmpty(wsPath)) {
                            serverUri = "ws://" + ip + ":" + wsPort + wsPath;
                        }
                        // Success is reported even when the URI was not rebuilt because an address
                        // field was empty.
                        if (callback != null) {
                            callback.onResultBack(1, result, e);
                        }
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                        if (callback != null) {
                            BaseInfo info = new BaseInfo();
                            info.setError_description(exception.getMessage());
                            callback.onResultBack(-2, info, e);
                        }
                    }
                } else if (callback != null) {
                    // Any non-1 API status is passed through unchanged, together with the
                    // IOException.
                    callback.onResultBack(status, result, e);
                }
            }
        });

    }

    /**
     * 订阅用户专属MQTT主题
     *
     * @param topic 用户token编码后的字符串
     */
    private void subscribeUserTopic(String topic) {
        // Subscribes at QoS 1. With no client it does nothing, and a subscribe failure is ignored.
        if (client != null) {
            try {
                client.subscribe(topic, 1, null, new IMqttActionListener() {
                    /**
                     * 订阅成功且非厂商推送通道时，3秒后执行检查
                     *
                     * @param asyncActionToken 异步操作令牌
                     */
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        // Cancels any pending check before scheduling a new one 3000 ms later, so
                        // repeated subscriptions restart the timer rather than stacking checks.
                        if (!isVendorChannel()) {
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(() -> checkVendorRetry(), 3000);
                        }
                    }

                    /**
                     * 仍非厂商推送通道时，置位标记并断开MQTT
                     */
                    private void checkVendorRetry() {
                        // Checks again after the delay, so a vendor binding that lands within
                        // those 3 s keeps the connection. Otherwise it sets reconnectPending
                        // before disconnecting, so refreshConnection will not simply reconnect.
                        if (!isVendorChannel()) {
                            reconnectPending = true;
                            unsubscribeAndDisconnect(null);
                        }
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

                    }
                });
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消订阅指定MQTT主题
     *
     * @param topic    要取消订阅的主题
     * @param callback 取消订阅结果回调
     */
    private synchronized void unsubscribeTopic(String topic, final IMqttActionListener callback) {
        // Returns silently when not connected, and a thrown MqttException is only printed; in both
        // cases the caller's listener never fires, which is why unsubscribeAndDisconnect checks
        // the connection first.
        if (!isClientConnected()) {
            return;
        }
        try {
            client.unsubscribe(topic, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    if (callback != null) {
                        callback.onSuccess(iMqttToken);
                    }
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable e) {
                    if (callback != null) {
                        callback.onFailure(iMqttToken, e);
                    }
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消订阅当前用户的MQTT主题并断开MQTT连接
     * <p>执行顺序：取消订阅 → 断开客户端连接</p>
     *
     * @param callback 操作结果回调
     */
    public synchronized void unsubscribeAndDisconnect(final ResultCallback<Integer, BaseInfo> callback) {
        // Cancels the delayed check first, so it cannot start a second disconnect while this one
        // runs.
        handler.removeCallbacksAndMessages(null);
        String token = UserPreferences.getInstance().getAccessToken();
        if (token == null) {
            if (callback != null) {
                BaseInfo info = new BaseInfo();
                info.setError_description("Please Login first!");
                callback.onResultBack(-2, info, null);
            }
            return;
        }
        // 主题为编码后的token
        String param = EncryptionUtil.encrypt(token.getBytes(StandardCharsets.UTF_8));
        if (!isClientConnected()) {
            if (callback != null) {
                BaseInfo info = new BaseInfo();
                info.setError_description("MQTT client is NULL or disconnect.");
                callback.onResultBack(-2, info, null);
            }
            return;
        }
        // On success the caller's callback goes to disconnectClient, whose status is the final
        // answer. On failure the client is still disconnected without a callback, and the caller
        // gets -1 with the unsubscribe error.
        unsubscribeTopic(param, new IMqttActionListener() {
            /**
             * 取消订阅成功，继续执行断开MQTT连接
             *
             * @param asyncActionToken 取消订阅的令牌
             */
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                disconnectClient(callback);
            }

            /**
             * 取消订阅失败，仍然执行断开MQTT连接
             *
             * @param asyncActionToken 取消订阅的令牌
             * @param exception        失败异常
             */
            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                disconnectClient(null);
                if (callback != null) {
                    BaseInfo info = new BaseInfo();
                    info.setError_description(exception != null ? exception.getMessage() : "Unsubscribe failed.");
                    callback.onResultBack(-1, info, null);
                }
            }
        });
    }

    /**
     * 连接MQTT服务器并订阅用户专属主题
     *
     * @param callback 连接结果回调
     */
    public void connectClient(final ResultCallback<Integer, BaseInfo> callback) {
        // Every later step, including the topic, depends on the access token, so a missing one
        // ends with -2 before any client is built.
        String token = UserPreferences.getInstance().getAccessToken();
        if (token == null) {
            if (callback != null) {
                BaseInfo info = new BaseInfo();
                info.setError_description("Please Login first!");
                callback.onResultBack(-2, info, null);
            }
            return;
        }

        // The client is built once and reused, so a URI fetched after it exists takes effect only
        // after releaseClient. The client id is a digest of the current time in milliseconds, so
        // each new client gets a different id.
        if (client == null) {
            String serverUri = TextUtils.isEmpty(this.serverUri) ? "ws://203.0.113.1:8083/mqtt" : this.serverUri;
            String clientId = EncryptionUtil.digest(String.valueOf(System.currentTimeMillis()));
            client = new MqttAndroidClient(context, serverUri, clientId);

            client.setCallback(new MqttCallback() {
                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    if (message != null) {
                        // The payload text is parsed as JSON into MqttMessageInfo; a null result
                        // ends handling.
                        MqttMessageInfo messageInfo = GsonUtils.getGson().fromJson(message.toString(), MqttMessageInfo.class);
                        if (messageInfo == null) {
                            return;
                        }

                        String timeZone = messageInfo.getTimeZone();
                        if (!TextUtils.isEmpty(timeZone)) {
                            // The zone is URL-encoded so it cannot add extra ':' separators to the
                            // joined parameter; "GMT+08:00" becomes "GMT%2B08%3A00".
                            timeZone = URLEncoder.encode(timeZone, "UTF-8");
                        }

                        // The two call types are always broadcast, whatever the channel, and carry
                        // no message text. Other alert types are broadcast only on a vendor
                        // channel, and they also carry the warning message.
                        if ("one_key_call".equals(messageInfo.getWarningType())
                                || "doorbell_call".equals(messageInfo.getWarningType())) {
                            // Fields are joined with ':' as
                            // eseeid:warningType:channel:time:time:timeZone:timeDstOffset, with
                            // time appearing twice.
                            String param = messageInfo.getEseeid() + ":" + messageInfo.getWarningType() + ":" + messageInfo.getChannel() + ":"
                                    + messageInfo.getTime() + ":" + messageInfo.getTime() + ":" + timeZone + ":" + messageInfo.getTimeDstOffset();
                            Intent intent = new Intent(ActivityStack.ACTION_PUSH_MESSAGE);
                            intent.putExtra(ActivityStack.EXTRA_PUSH_PARAM, param);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        } else {
                            if (isVendorChannel()) {
                                String param = messageInfo.getEseeid() + ":" + messageInfo.getWarningType() + ":" + messageInfo.getChannel() + ":"
                                        + messageInfo.getTime() + ":" + messageInfo.getTime() + ":" + timeZone + ":" + messageInfo.getTimeDstOffset();
                                Intent intent = new Intent(ActivityStack.ACTION_PUSH_MESSAGE);
                                intent.putExtra(ActivityStack.EXTRA_PUSH_PARAM, param);
                                intent.putExtra(ActivityStack.EXTRA_PUSH_MESSAGE, messageInfo.getWarningMsg());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        }
                    }
                }

                // Left empty: automatic reconnect, set in the connect options below, handles
                // recovery.
                @Override
                public void connectionLost(Throwable cause) {

                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {

                }
            });
        }
        // Connects only when not already connected; an existing connected client is left as is and
        // the callback is not invoked.
        if (!isClientConnected()) {
            MqttConnectOptions connectOptions = new MqttConnectOptions();
            // cleanSession(false) asks the broker to keep the session for this client id, and
            // automatic reconnect restores lost links without this class acting.
            connectOptions.setCleanSession(false);
            connectOptions.setAutomaticReconnect(true);

            if (!TextUtils.isEmpty(username)) {
                connectOptions.setUserName(username);
            }
            if (!TextUtils.isEmpty(password)) {
                // The decoded text is split on '&' and the third field becomes the password, so
                // "a&b&c" yields "c". With fewer than three fields, or a null decode, no password
                // is sent.
                String enc = EncryptionUtil.decode(password);
                if (enc != null) {
                    String[] parts = enc.split("&");
                    if (parts.length > 2) {
                        char[] passwordChars = parts[2].toCharArray();
                        connectOptions.setPassword(passwordChars);
                    }
                }
            }
            try {
                client.connect(connectOptions, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        if (client != null) {
                            // Applied after every successful connect. Up to 2048 messages
                            // published while disconnected are kept in memory only; once the
                            // buffer is full, new publishes fail rather than evicting old ones.
                            DisconnectedBufferOptions bufferOpts = new DisconnectedBufferOptions();
                            bufferOpts.setBufferEnabled(true);
                            bufferOpts.setBufferSize(2048);
                            bufferOpts.setPersistBuffer(false);
                            bufferOpts.setDeleteOldestMessages(false);
                            client.setBufferOpts(bufferOpts);
                        }
                        // Uses the token read when connectClient was called, not one read at
                        // connect time.
                        String param = EncryptionUtil.encrypt(token.getBytes(StandardCharsets.UTF_8));
                        // 订阅用户专属主题
                        subscribeUserTopic(param);
                        // Reports success once the subscribe request is issued, before the broker
                        // confirms it.
                        if (callback != null) {
                            callback.onResultBack(1, null, null);
                        }
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        if (callback != null) {
                            callback.onResultBack(-1, null, null);
                        }
                    }
                });

            } catch (MqttException | IllegalArgumentException exception) {
                exception.printStackTrace();
                if (callback != null) {
                    BaseInfo info = new BaseInfo();
                    info.setError_description(exception.getMessage());
                    callback.onResultBack(-2, info, null);
                }
            }
        }
    }

    /**
     * Registers the encoded token with bindPushToken(token, 8, param). On status 1 it marks itself
     * bound and fetches broker parameters, and it reports 1 with the bind result only after the
     * fetch finishes, whatever the fetch returned.
     */
    public void bindPush(final ResultCallback<Integer, BaseInfo> callback) {
        String token = UserPreferences.getInstance().getAccessToken();
        if (token == null) {
            if (callback != null) {
                BaseInfo info = new BaseInfo();
                info.setError_description("Please Login first!");
                callback.onResultBack(-2, info, null);
            }
            // A missing token also clears the bound flag, so a later call retries binding once
            // logged in.
            pushBound = false;
            return;
        }

        // Already bound: returns -2 without a network call; unbindPush must succeed before binding
        // again.
        if (pushBound) {
            if (callback != null) {
                BaseInfo info = new BaseInfo();
                info.setError_description("Already bound push!");
                callback.onResultBack(-2, info, null);
            }
            return;
        }

        //绑定token
        String param = EncryptionUtil.encrypt(token.getBytes(StandardCharsets.UTF_8));
        ApiManager.peekInstance().getAccountModule().bindPushToken(token, 8, param, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer status, BaseInfo result, IOException e) {
                if (1 == status) {
                    pushBound = true;
                    fetchMqttParams(new ResultCallback<Integer, BaseInfo>() {
                        @Override
                        public void onResultBack(Integer code, BaseInfo baseInfo, IOException e) {
                            if (callback != null) {
                                callback.onResultBack(1, result, e);
                            }
                        }
                    });
                } else {
                    // A failed bind leaves the flag false, and the API status and result go to the
                    // caller unchanged.
                    pushBound = false;
                    if (callback != null) {
                        callback.onResultBack(status, result, e);
                    }
                }
            }
        });
    }

    /**
     * 停止推送服务：取消所有定时器并断开MQTT连接
     * <p>清除待执行的Handler任务，重置重连标记</p>
     */
    public void stopPushService() {
        // Clearing reconnectPending here lets a later refreshConnection reconnect even on a
        // non-vendor channel.
        handler.removeCallbacksAndMessages(null);
        reconnectPending = false;
        unsubscribeAndDisconnect(null);
    }

    /**
     * 判断当前设备绑定的推送渠道是否为华为/VIVO/OPPO
     *
     * @return true 表示华为或VIVO或OPPO通道，false 其他通道
     */
    public boolean isVendorChannel() {
        // Compares the stored platform against three fixed lowercase names; a null platform gives
        // false.
        String platform = UserPreferences.getInstance().getBindPushPlatform();
        return "huawei".equals(platform) || "vivo".equals(platform) || "oppo".equals(platform);
    }

    /**
     * 刷新MQTT连接：根据当前状态决定重连、重新绑定或断开
     * <p>保护逻辑：如果之前因非厂商通道断开且当前仍非厂商通道，跳过重连</p>
     */
    public void refreshConnection() {
        // 保护：之前因非厂商通道断开了，且现在仍然不是厂商通道，跳过重连
        if (reconnectPending && !isVendorChannel()) return;
        // A connection is wanted when a stored device has a qualifying capability or the channel
        // is a vendor one.
        if (hasPushCapableDevice() || isVendorChannel()) {
            if (isVendorChannel()) {
                reconnectPending = false;  // 厂商通道，清除重连标记
            }
            // Already bound: connects directly. Otherwise it binds first and connects only when
            // binding reports 1.
            if (pushBound) {
                connectClient(null);
            } else {
                bindPush(new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer code, BaseInfo baseInfo, IOException e) {
                        if (1 == code) {
                            connectClient(null);
                        }
                    }
                });
            }
        } else {
            // unbindPush runs first because it refuses to act once pushBound is false. Neither the
            // unbind nor the disconnect is awaited, and the flag is cleared at once rather than on
            // the unbind response.
            if (pushBound) {
                // 先解绑推送，再断开MQTT
                unbindPush(null);
                unsubscribeAndDisconnect(null);
                pushBound = false;
            }
        }
    }

    /**
     * Cancels the delayed check and requires both a token and a bound state. The flag is cleared
     * only on status 1, and every API response is forwarded to the caller unchanged.
     */
    public void unbindPush(final ResultCallback<Integer, BaseInfo> callback) {
        handler.removeCallbacksAndMessages(null);
        String token = UserPreferences.getInstance().getAccessToken();
        if (token == null) {
            if (callback != null) {
                BaseInfo info = new BaseInfo();
                info.setError_description("Please Login first!");
                callback.onResultBack(-2, info, null);
            }
            return;
        }

        if (!pushBound) {
            if (callback != null) {
                BaseInfo info = new BaseInfo();
                info.setError_description("Please bind push first!");
                callback.onResultBack(-2, info, null);
            }
            return;
        }

        ApiManager.peekInstance().getAccountModule().unbindPushToken(token, 8, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer status, BaseInfo result, IOException e) {
                if (1 == status) {
                    pushBound = false;
                }
                if (callback != null) {
                    callback.onResultBack(status, result, e);
                }
            }
        });
    }
}
