package com.dalvafen.http.pojo.user;

import com.dalvafen.http.pojo.base.BaseInfo;

/**
 * Reply of the token refresh: ack "200" with the new token, or ack "630" when the old token can
 * no longer be renewed and the user must log in again.
 */
public class RefreshLoginTokenResp extends BaseInfo {

    private String ack;
    private String msg;
    private TokenInfoBean data;

    public String getAck() {
        return ack;
    }

    public String getMsg() {
        return msg;
    }

    public TokenInfoBean getData() {
        return data;
    }
}
