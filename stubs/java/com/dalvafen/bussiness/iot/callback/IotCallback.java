// Stand-in for the IoT (LinkVisual) cloud business callback; the vendor IoT SDK is not available.
package com.dalvafen.bussiness.iot.callback;

/**
 * Result of an IoT cloud request: {@link #onSuccess()} or {@link #onFailed(int, String)} with a code and text.
 */
public interface IotCallback {
    void onSuccess();

    void onFailed(int code, String error);
}
