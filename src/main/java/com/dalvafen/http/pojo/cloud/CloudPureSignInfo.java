package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseInfo;

/**
 * The cloud store's answer to a WeChat pure-sign (pre-entrust) request: ack "200" with the
 * signing page's fields, "571" when the contract is already signed.
 */
public class CloudPureSignInfo extends BaseInfo {

    private String ack;
    private SignPureDataInfo data;

    public String getAck() {
        return ack;
    }

    public SignPureDataInfo getData() {
        return data;
    }
}
