package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseInfo;

/**
 * The cloud store's answer whether a WeChat Pay order was paid: msg 1 paid, 0 not paid with errMsg.
 */
public class CloudWeChatResultInfo extends BaseInfo {

    private int msg;
    private String errMsg;

    public int getMsg() {
        return msg;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
