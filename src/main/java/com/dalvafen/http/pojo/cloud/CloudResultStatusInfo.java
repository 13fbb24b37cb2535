package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseInfo;

/**
 * The cloud store's answer about an order or a service: msg 1 paid / 0 not paid, the order's sign
 * for the payment app, and open_status 1 when the cloud service was switched on.
 */
public class CloudResultStatusInfo extends BaseInfo {

    private int msg;
    private String order_sign;
    private int open_status;

    public int getMsg() {
        return msg;
    }

    public String getOrder_sign() {
        return order_sign;
    }

    public int getOpen_status() {
        return open_status;
    }
}
