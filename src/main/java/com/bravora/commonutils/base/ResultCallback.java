package com.bravora.commonutils.base;

/**
 * Told whether a piece of work succeeded, with its result (null when it failed).
 *
 * @param <T> the type of the result
 */
public interface ResultCallback<T> {

    void onResult(boolean success, T result);
}
