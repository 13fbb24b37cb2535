package com.dalvafen.http.bucket;

import com.dalvafen.http.http.callback.HttpCallback;
import com.bravora.commonutils.utils.GsonUtils;

import java.io.IOException;

import okhttp3.Call;

/**
 * Stores the requested STS token and passes it on
 */
class TokenResponseCallback implements HttpCallback<String> {

    final TokenFetchCallback fetchCallback;

    TokenResponseCallback(TokenFetchCallback fetchCallback) {
        this.fetchCallback = fetchCallback;
    }

    /**
     * Only a 200 reply parses the token, replaces the provider's cached token of that type and
     * passes it on. Later requestToken calls reuse it until it expires, and other states reach the
     * original callback as -1.
     */
    @Override
    public void onResponse(Call call, int state, String response) {
        if (state == 200) {
            if (fetchCallback.tokenType == 1) {
                fetchCallback.provider.deviceToken = GsonUtils.getGson().fromJson(response,
                        MessageStsToken.class);
                if (fetchCallback.callback != null) {
                    fetchCallback.callback.onResultBack(1, fetchCallback.provider.deviceToken,
                            null);
                }
            } else {
                fetchCallback.provider.appToken = GsonUtils.getGson().fromJson(response,
                        MessageStsToken.class);
                if (fetchCallback.callback != null) {
                    fetchCallback.callback.onResultBack(1, fetchCallback.provider.appToken, null);
                }
            }
        } else if (fetchCallback.callback != null) {
            fetchCallback.callback.onResultBack(-1, null,
                    new IOException("Token request failed with HTTP " + state));
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Network failures reach the original callback as -1 with the exception.
        if (fetchCallback.callback != null) {
            fetchCallback.callback.onResultBack(-1, null, e);
        }
    }
}
