package com.bradelor.moduleperson.pay;

import java.lang.ref.WeakReference;

/**
 * Hands the result of a WeChat payment, which WeChat reports to the app's pay-result screen, to
 * the shop screen that started it. The shop registers itself; the last one registered gets the
 * result. It is held weakly, so a closed shop is not kept alive.
 */
public final class PayCallbackManager {

    /** Told WeChat's result code of a payment: 0 paid, -1 failed, -2 cancelled. */
    public interface PayCallback {
        void onWeChatPayResult(int result);
    }

    private static final PayCallbackManager INSTANCE = new PayCallbackManager();

    private WeakReference<PayCallback> callback;

    private PayCallbackManager() {
    }

    public static PayCallbackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(PayCallback payCallback) {
        callback = new WeakReference<>(payCallback);
    }

    public synchronized void unregister(PayCallback payCallback) {
        if (callback != null && callback.get() == payCallback) {
            callback = null;
        }
    }

    /** Passes WeChat's result code on; false when no shop is waiting for it. */
    public boolean notifyWeChatPayResult(int result) {
        PayCallback target;
        synchronized (this) {
            target = callback == null ? null : callback.get();
        }
        if (target == null) {
            return false;
        }
        target.onWeChatPayResult(result);
        return true;
    }
}
