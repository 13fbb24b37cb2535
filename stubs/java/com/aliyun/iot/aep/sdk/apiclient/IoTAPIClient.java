// Stand-in for the Aliyun IoT API client SDK (not served by any registry): the gateway client.
package com.aliyun.iot.aep.sdk.apiclient;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

import org.json.JSONObject;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a request to the IoT API gateway as the gateway's JSON envelope (id, version, request with
 * the API version and auth type, params) and hands the answer to the callback. The gateway host is
 * the system property "aliyun.iot.host" (the public gateway by default); without a reachable
 * gateway every call ends in onFailure.
 */
public class IoTAPIClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient http = new OkHttpClient();

    public void send(final IoTRequest request, final IoTCallback callback) {
        String host = System.getProperty("aliyun.iot.host", "api.link.aliyun.com");
        String url = (request.getScheme() == Scheme.HTTP ? "http://" : "https://") + host + request.getPath();
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("id", UUID.randomUUID().toString());
            envelope.put("version", "1.0");
            envelope.put("request", new JSONObject()
                    .put("apiVer", request.getApiVersion())
                    .put("authType", request.getAuthType()));
            envelope.put("params", new JSONObject(request.getParams()));
        } catch (Exception e) {
            callback.onFailure(request, e);
            return;
        }
        Request httpRequest = new Request.Builder().url(url)
                .post(RequestBody.create(JSON, envelope.toString())).build();
        http.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] body = response.body() == null ? new byte[0] : response.body().bytes();
                if (!response.isSuccessful()) {
                    callback.onFailure(request, new IOException("HTTP " + response.code()));
                    return;
                }
                callback.onResponse(request, new IoTResponse(body));
            }
        });
    }
}
