package com.bravora.commonutils.base;

import java.io.IOException;

/**
 * Told the data a request produced: a result code, the data (null on failure) and the I/O error
 * that made it fail, if one did.
 *
 * @param <T> the type of the data
 */
public interface DataCallback<T> {

    void onDataAvailable(int code, T data, IOException e);
}
