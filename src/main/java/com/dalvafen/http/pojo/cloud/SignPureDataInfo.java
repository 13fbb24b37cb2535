package com.dalvafen.http.pojo.cloud;

/**
 * The payment fields of a WeChat pure-sign (pre-entrust) answer: the web id of the signing page
 * and the WeChat app it opens in.
 */
public class SignPureDataInfo {

    private String preEntrustwebId;
    private String wechatAppid;

    public String getPreEntrustwebId() {
        return preEntrustwebId;
    }

    public String getWechatAppid() {
        return wechatAppid;
    }
}
