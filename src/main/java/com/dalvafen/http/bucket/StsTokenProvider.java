/*
 * Base for bucket classes that need short-lived STS credentials. requestToken returns a cached,
 * unexpired token at once. Otherwise it fetches a nonce, and TokenFetchCallback then
 * TokenResponseCallback sign it, request the token and store it in appToken or deviceToken.
 * appContext, set through the static setContext, is the context subclasses hand to their clients.
 */
package com.dalvafen.http.bucket;

import app.cloud.Urls;

import android.content.Context;

import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Provider to request for STS (Security Token Service) token
 */
public abstract class StsTokenProvider {

    protected static Context appContext;

    public static String freeTimeFilePath = "cacheDeviceIOT/%s/Free4GPackageTime.txt";

    public static void setContext(Context context) {
        appContext = context;
    }

    protected MessageStsToken appToken;

    protected MessageStsToken deviceToken;

    /**
     * Any HTTP reply reaches the callback as code 1 with the raw Response, whatever its status.
     * Only a transport failure gives -1 with the exception. The request tag is the send time in
     * milliseconds.
     */
    protected void requestNonce(ResultCallback callback) {
        String url = Urls.getExtraBaseUrl() + "/message/nonce?method=get";
        Request request = new Request.Builder().url(url)
                .tag(System.currentTimeMillis()).build();
        JAHttpManager.getInstance().enqueue(JAHttpManager.ClientTag.COMMON, request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onResultBack(-1, null, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    callback.onResultBack(1, response, null);
                }
            }
        });
    }

    protected void requestToken(int type, ResultCallback<Integer, MessageStsToken> callback) {
        // Type 1 asks for the device token, any other type for the app token
        if ((!isDeviceTokenExpired() && type == 1)
                || (!isAppTokenExpired() && type != 1)) {
            if (callback != null) {
                callback.onResultBack(1, 1 == type ?
                        deviceToken : appToken, null);
            }
        } else {
            requestNonce(new TokenFetchCallback(this, type, callback));
        }
    }

    protected boolean isAppTokenExpired() {
        return appToken == null || appToken.isExpired();
    }

    protected boolean isDeviceTokenExpired() {
        return deviceToken == null || deviceToken.isExpired();
    }
}
