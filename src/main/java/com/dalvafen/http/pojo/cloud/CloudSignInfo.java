package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseInfo;

/**
 * The cloud store's answer to a continuous-pay (subscription) order: ack "200" and its payment fields.
 */
public class CloudSignInfo extends BaseInfo {

    private String ack;
    private SignDataInfo data;

    public String getAck() {
        return ack;
    }

    public SignDataInfo getData() {
        return data;
    }
}
