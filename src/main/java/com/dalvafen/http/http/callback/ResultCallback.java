package com.dalvafen.http.http.callback;

import java.io.IOException;

/**
 * Receives the outcome of a cloud request: a status (1 success, 2 refreshed, -2 server error,
 * -1 no answer or unreadable), the parsed reply and, on network failure, the exception.
 */
public abstract class ResultCallback<K, T> {

    public abstract void onResultBack(K code, T result, IOException e);
}
