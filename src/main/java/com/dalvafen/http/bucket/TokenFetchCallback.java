/*
 * Second step of the token fetch, run on the nonce reply. It reads request_id and nonce, signs
 * them and posts a token request of the stored type. It hands that reply to TokenResponseCallback,
 * which reaches the same provider and original callback through this object's fields. A failed
 * nonce call, or a reply whose JSON cannot be read or has empty values, reports -1 to the original
 * callback.
 */
package com.dalvafen.http.bucket;

import app.cloud.Urls;

import android.text.TextUtils;

import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.request.RequestBuilder;
import com.dalvafen.http.http.callback.ResultCallback;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the nonce response to request the STS token
 */
class TokenFetchCallback extends ResultCallback<Integer, Response> {

    /**
     * These fields are package-private so TokenResponseCallback can read the provider, type and
     * callback through its fetchCallback reference.
     */
    final StsTokenProvider provider;
    final int tokenType;
    final ResultCallback callback;

    TokenFetchCallback(StsTokenProvider provider, int tokenType,
                       ResultCallback callback) {
        this.provider = provider;
        this.tokenType = tokenType;
        this.callback = callback;
    }

    @Override
    public void onResultBack(Integer code, Response response, IOException exception) {
        // The body is parsed whatever its HTTP status. getString throws JSONException when a key
        // is missing, and the catch below turns that into -1.
        if (code == 1) {
            JSONObject result;
            String requestId, nonce;
            try {
                String content = response.body().string();
                result = new JSONObject(content);
                requestId = result.getString("request_id");
                nonce = result.getString("nonce");
                // An empty request_id or nonce, or an unreadable body, reports a failure to
                // the callback and returns here.
                if (TextUtils.isEmpty(requestId) || TextUtils.isEmpty(nonce)) {
                    // Invalid request ID or nonce
                    if (callback != null) {
                        callback.onResultBack(-1, null, null);
                    }
                    return;
                }
            } catch (IOException | JSONException ignore) {
                // Invalid content
                if (callback != null) {
                    callback.onResultBack(-1, null, null);
                }
                return;
            }
            // Both values are upper-cased and joined with the nonce first. For example, nonce "ab"
            // and request_id "x1" give "ABX1", which is then passed to EncryptionUtil.sign.
            String md5Source = nonce.toUpperCase() + requestId.toUpperCase();
            String md5Code = EncryptionUtil.sign(4, md5Source);
            String url = Urls.getExtraBaseUrl() + "/message/sts";
            HashMap<String, Object> params = new HashMap<>();
            params.put("method", "token");
            params.put("request_id", requestId);
            params.put("verify", md5Code);
            // tokenType is sent unchanged, and TokenResponseCallback reads the same value to
            // decide whether the reply is stored in deviceToken or appToken.
            params.put("type", tokenType);
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.setUrl(url);
            requestBuilder.setParams(params);
            Request request = requestBuilder.build();
            JAHttpManager.getInstance().enqueue(JAHttpManager.ClientTag.COMMON, request,
                    new TokenResponseCallback(TokenFetchCallback.this));
        } else {
            if (callback != null) {
                callback.onResultBack(-1, null, exception);
            }
        }
    }
}
