/*
 * Writes each order payment setter value straight into the log; content generation adds nothing,
 * and verifySelf accepts the log only once setOrderId has stored a non-empty id, while every other
 * field is optional for it.
 */
package com.dalvafen.http.log.collector;

import com.dalvafen.http.log.BaseLog;

public class OrderPayLogger extends BaseLog implements OrderPayCollector {
    @Override
    public void setRenew(int renew) {
        put("Renew", renew);
    }

    @Override
    public void setPayResult(int result) {
        put("PayResult", result);
    }

    @Override
    public void setOrderResult(int result) {
        put("OrderResult", result);
    }

    @Override
    public void setPayDetail(String detail) {
        put("PayDetail", detail);
    }

    @Override
    public void setDeviceId(String deviceId) {
        put("DeviceID", deviceId);
    }

    @Override
    public void setOrderId(String orderId) {
        put("OrderID",orderId);
    }

    @Override
    protected boolean verifySelf() {
        // An OrderID that is null or equal to the empty string fails.
        // A non-String value would fail the cast.
        return get("OrderID") != null && !"".equals((String) get("OrderID"));
    }

    @Override
    public String getSource() {
        return "OrderPay";
    }

    @Override
    public boolean isUploaded() {
        return false;
    }

    @Override
    protected void beforeGenContent() {

    }
}
