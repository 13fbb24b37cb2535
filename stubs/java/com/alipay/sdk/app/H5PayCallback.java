// Stand-in for the Alipay payment SDK's H5PayCallback (com.alipay.sdk.app), which no registry serves.
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * Told the outcome of an Alipay H5 payment taken over by {@link PayTask#payInterceptorWithUrl}.
 */
public interface H5PayCallback {

    void onPayResult(H5PayResultModel result);
}
