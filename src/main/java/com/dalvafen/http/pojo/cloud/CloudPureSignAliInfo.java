package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseInfo;

/**
 * The cloud store's answer to an Alipay contract order: ack "200" with the signed order string
 * the Alipay SDK pays, "571" when the contract is already signed.
 */
public class CloudPureSignAliInfo extends BaseInfo {

    private String ack;
    private Object data;

    public String getAck() {
        return ack;
    }

    public Object getData() {
        return data;
    }
}
