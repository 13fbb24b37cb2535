/*
 * Declares setters for an order payment report: renewal, payment and order results, detail text,
 * device and order ids.
 */
package com.dalvafen.http.log.collector;

import com.dalvafen.bussiness.message.Uploadable;

public interface OrderPayCollector extends Uploadable {
    void setRenew(int renew);

    void setPayResult(int result);

    void setOrderResult(int result);

    void setPayDetail(String detail);

    void setDeviceId(String deviceId);

    void setOrderId(String orderId);
}
