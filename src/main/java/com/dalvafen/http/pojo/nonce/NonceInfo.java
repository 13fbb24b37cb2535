package com.dalvafen.http.pojo.nonce;

import com.dalvafen.http.pojo.base.BaseInfo;

/**
 * One-time nonce and the request id it belongs to, handed out by the server before a signed call.
 */
public class NonceInfo extends BaseInfo {

    private String nonce;
    private String request_id;

    public String getNonce() {
        return nonce;
    }

    public String getRequest_id() {
        return request_id;
    }
}
