package com.dalvafen.http.http.response;

import java.io.IOException;

import okhttp3.Call;

/**
 * Raw body listener of JAHttpManager.doCall, used by the older controllers.
 */
public interface JAResponseListener<T> {

    void onResponse(Call call, T result);

    void onFailure(Call call, IOException e);
}
