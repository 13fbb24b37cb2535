package com.dalvafen.http.http.response;

import java.io.IOException;

/**
 * Result listener of the older controllers (BaseAPI and its subclasses): status, parsed reply and
 * the network failure if there was one.
 */
public interface JAResultListener<K, T> {

    void onResultBack(K code, T result, IOException e);
}
