package com.bradelor.moduleperson.pojo;

import com.dalvafen.http.pojo.base.BaseInfo;

/**
 * The cloud's answer to deleting the account: ack "200" when the account is gone.
 */
public class CancellationResultInfo extends BaseInfo {

    private String ack;
    private String msg;

    public String getAck() {
        return ack;
    }

    public String getMsg() {
        return msg;
    }
}
