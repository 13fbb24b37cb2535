package com.dalvafen.http.pojo.share;

import com.dalvafen.http.pojo.base.BaseInfo;

/**
 * The cloud's answer to a share-code request: the code, the link another account opens to take
 * the share (carrying the code as its "token"), and when the code expires (epoch seconds).
 */
public class ShareQRCodeInfo extends BaseInfo {

    private String share_token;
    private String qrcode;
    private String url;
    private long expire;

    public String getShare_token() {
        return share_token;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getUrl() {
        return url;
    }

    public long getExpire() {
        return expire;
    }
}
