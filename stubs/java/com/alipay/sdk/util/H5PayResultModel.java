// Stand-in for the Alipay payment SDK's H5PayResultModel (com.alipay.sdk.util), which no registry serves.
package com.alipay.sdk.util;

/**
 * Outcome of an Alipay H5 payment: Alipay's result code and the page to return to (empty when
 * the payment did not go through).
 */
public class H5PayResultModel {

    private final String resultCode;
    private final String returnUrl;

    public H5PayResultModel(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
