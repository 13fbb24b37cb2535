// Stand-in for the LinkVisual (Aliyun IoT) platform SDK's bind callback.
package com.dalvafen.bussiness.platform.callback;

/**
 * The answer to binding a device to the LinkVisual platform; each does nothing unless overridden.
 */
public class BindCallback {

    public void onSuccess() {
    }

    public void onFailed(int code, String message) {
    }
}
