/*
 * Read-only holder of the fields that a continuous-pay order hands to the WeChat app. It has only
 * getters, so its values arrive through deserialization.
 */
package com.dalvafen.http.pojo.cloud;

/**
 * The payment fields of a continuous-pay (subscription) order: what the WeChat app needs to sign it.
 */
public class SignDataInfo {

    private String appid;
    private String prepayid;
    private String partnerid;
    private String noncestr;
    private String timestamp;
    private String sign;
    /**
     * "package" is a Java keyword, so the field is named packageName. Gson's SerializedName maps
     * it to the JSON key "package".
     */
    @com.google.gson.annotations.SerializedName("package")
    private String packageName;

    public String getAppid() {
        return appid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getPackageName() {
        return packageName;
    }
}
