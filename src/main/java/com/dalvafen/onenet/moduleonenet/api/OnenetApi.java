package com.dalvafen.onenet.moduleonenet.api;

import androidx.annotation.NonNull;

import com.dalvafen.http.http.callback.HttpCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Client of the OneNET (China Mobile IoT) HTTP API that OneNET cameras are reached through:
 * device status, recordings, commands passed to the device, PTZ, talk, and the RTMP addresses of
 * live and recorded streams. Every request carries the device's OneNET id and its key (sent as
 * the {@code api-key} header); replies are JSON with {@code errno} 0 on success and arrive as the
 * body text through {@link HttpCallback#onResponse}, transport errors through
 * {@link HttpCallback#onFailure}.
 */
public final class OnenetApi {

    /**
     * The API host; the system property {@code onenet.api.base} (or {@link #setBaseUrl}) points it
     * elsewhere, e.g. at a stand-in on this machine.
     */
    private static volatile String baseUrl = System.getProperty("onenet.api.base", "https://api.heclouds.com");
    private static volatile OnenetApi instance;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private OnenetApi() {
    }

    public static OnenetApi getInstance() {
        if (instance == null) {
            synchronized (OnenetApi.class) {
                if (instance == null) {
                    instance = new OnenetApi();
                }
            }
        }
        return instance;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    private HttpUrl.Builder url(String path) {
        HttpUrl base = HttpUrl.parse(baseUrl);
        if (base == null) {
            throw new IllegalStateException("bad OneNET base url: " + baseUrl);
        }
        return base.newBuilder().addPathSegments(path);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    @SuppressWarnings("unchecked")
    private void enqueue(HttpUrl url, String key, RequestBody body, final HttpCallback callback) {
        Request.Builder builder = new Request.Builder().url(url).header("api-key", orEmpty(key));
        Request request = body == null ? builder.get().build() : builder.post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (callback != null) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                String text;
                try (ResponseBody responseBody = response.body()) {
                    text = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                if (callback == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    callback.onResponse(call, response.code(), text);
                } else {
                    callback.onFailure(call, new IOException("HTTP " + response.code() + ": " + text));
                }
            }
        });
    }

    /**
     * Online state of one device.
     */
    public void queryDeviceStatus(String onenetId, String key, HttpCallback callback) {
        enqueue(url("devices/status").addQueryParameter("devIds", orEmpty(onenetId)).build(), key, null, callback);
    }

    /**
     * One page (from 1) of a channel's recordings between two GMT times "yyyy-MM-dd HH:mm:ss".
     */
    public void queryRecordPage(String onenetId, String key, int channel, String startTime, String endTime,
                                int pageIndex, int pageSize, HttpCallback callback) {
        HttpUrl url = url("ipc/video/list")
                .addQueryParameter("device_id", orEmpty(onenetId))
                .addQueryParameter("channel_id", String.valueOf(channel))
                .addQueryParameter("start_time", startTime)
                .addQueryParameter("end_time", endTime)
                .addQueryParameter("page", String.valueOf(pageIndex))
                .addQueryParameter("per_page", String.valueOf(pageSize))
                .build();
        enqueue(url, key, null, callback);
    }

    /**
     * Passes a command (JSON text) to the device; the device's answer comes back Base64 in
     * {@code data.dev_resp.resp_data} once {@code data.cmd_status} is 4.
     */
    public void sendRequest(String onenetId, String key, String request, HttpCallback callback) {
        enqueue(url("cmds").addQueryParameter("device_id", orEmpty(onenetId)).build(), key,
                RequestBody.create(JSON, orEmpty(request)), callback);
    }

    /**
     * A PTZ move of one channel: action, type and the current preset position.
     */
    public void sendCommand(String key, String onenetId, int channel, int action, int type, int position,
                            HttpCallback callback) {
        HttpUrl url = url("ipc/ptz")
                .addQueryParameter("device_id", orEmpty(onenetId))
                .addQueryParameter("channel_id", String.valueOf(channel))
                .addQueryParameter("action", String.valueOf(action))
                .addQueryParameter("type", String.valueOf(type))
                .addQueryParameter("position", String.valueOf(position))
                .build();
        enqueue(url, key, RequestBody.create(JSON, "{}"), callback);
    }

    /**
     * Opens a talk session to one channel; started when {@code data.cmd_status} is 4.
     */
    public void startSession(String key, String onenetId, int channel, HttpCallback callback) {
        HttpUrl url = url("ipc/voice/start")
                .addQueryParameter("device_id", orEmpty(onenetId))
                .addQueryParameter("channel_id", String.valueOf(channel))
                .build();
        enqueue(url, key, RequestBody.create(JSON, "{}"), callback);
    }

    public void stopSession(String key, String onenetId, HttpCallback callback) {
        enqueue(url("ipc/voice/stop").addQueryParameter("device_id", orEmpty(onenetId)).build(), key,
                RequestBody.create(JSON, "{}"), callback);
    }

    /**
     * One talk frame (header and G711A audio).
     */
    public void sendAudio(String key, String onenetId, byte[] frame, HttpCallback callback) {
        enqueue(url("ipc/voice/data").addQueryParameter("device_id", orEmpty(onenetId)).build(), key,
                RequestBody.create(OCTET, frame), callback);
    }

    /**
     * Switches a channel's live stream (0 main, 1 sub); done when {@code data.cmd_status} is 2.
     */
    public void switchStreamType(String key, String onenetId, int channel, int streamType, HttpCallback callback) {
        HttpUrl url = url("ipc/stream_type")
                .addQueryParameter("device_id", orEmpty(onenetId))
                .addQueryParameter("channel_id", String.valueOf(channel))
                .addQueryParameter("stream_type", String.valueOf(streamType))
                .build();
        enqueue(url, key, RequestBody.create(JSON, "{}"), callback);
    }

    /**
     * The RTMP server ({@code data.addr}) and token ({@code data.accessToken}) of a channel's
     * live stream.
     */
    public void requestLiveAddress(String key, String onenetId, int channel, HttpCallback callback) {
        requestAddress(key, onenetId, channel, 0, callback);
    }

    /**
     * The same for playing the channel's recordings.
     */
    public void getVodAddress(String key, String onenetId, int channel, HttpCallback callback) {
        requestAddress(key, onenetId, channel, 1, callback);
    }

    private void requestAddress(String key, String onenetId, int channel, int protocol, HttpCallback callback) {
        HttpUrl url = url("ipc/rtmp_address")
                .addQueryParameter("device_id", orEmpty(onenetId))
                .addQueryParameter("channel_id", String.valueOf(channel))
                .addQueryParameter("protocol_type", String.valueOf(protocol))
                .build();
        enqueue(url, key, null, callback);
    }
}
