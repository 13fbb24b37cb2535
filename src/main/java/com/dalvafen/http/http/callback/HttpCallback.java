package com.dalvafen.http.http.callback;

import java.io.IOException;

import okhttp3.Call;

/**
 * Raw answer of one HTTP call sent through JAHttpManager: the HTTP status and the body, or the
 * failure that kept the call from being answered.
 */
public interface HttpCallback<T> {

    void onResponse(Call call, int code, T response);

    void onFailure(Call call, IOException e);
}
