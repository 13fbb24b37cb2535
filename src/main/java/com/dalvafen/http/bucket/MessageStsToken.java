/*
 * Holds two sets of STS credentials, one for the app and one for the device, each with a key id,
 * secret, security token and expiry. It also holds the endpoint, bucket and prefix.
 * TokenResponseCallback fills an instance with Gson from the token reply, and OssStsBucket reads
 * the device fields to build its client. StsTokenProvider relies on isExpired to decide whether a
 * cached token can be reused or a new one must be fetched.
 */
package com.dalvafen.http.bucket;

/**
 * Model for the STS (Security Token Service)
 */
public class MessageStsToken {

    private String app_access_key_id;
    private String app_access_key_secret;
    /**
     * Expiry as Unix time in whole seconds, compared with System.currentTimeMillis() / 1000; the
     * value 0, which is the default when the reply omits it, means unset.
     */
    private int app_expiration;
    private String app_security_token;
    private String device_access_key_id;
    private String device_access_key_secret;
    private String device_bucket;
    /**
     * Same seconds scale as app_expiration, and consulted only when app_expiration is not
     * positive.
     */
    private int device_expiration;
    private String device_security_token;
    private String endpoint;
    private String prefix;

    public String getApp_access_key_id() {
        return app_access_key_id;
    }

    public String getApp_access_key_secret() {
        return app_access_key_secret;
    }

    public int getApp_expiration() {
        return app_expiration;
    }

    public String getApp_security_token() {
        return app_security_token;
    }

    public String getDevice_access_key_id() {
        return device_access_key_id;
    }

    public String getDevice_access_key_secret() {
        return device_access_key_secret;
    }

    public String getDevice_bucket() {
        return device_bucket;
    }

    public int getDevice_expiration() {
        return device_expiration;
    }

    public String getDevice_security_token() {
        return device_security_token;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * A positive app expiry decides alone, and the device expiry is checked only otherwise. With
     * neither set, the token counts as expired. For example, with app_expiration 1000 the result
     * is false at 999 s and at 1000 s, and true at 1001 s.
     */
    public boolean isExpired() {
        boolean expired = true;
        if (app_expiration > 0) {
            // Check the expiration date by seconds
            if ((int) (System.currentTimeMillis() / 1000) <= app_expiration) {
                expired = false;
            }
        } else if (device_expiration > 0) {
            // Check the expiration date by seconds
            if ((int) (System.currentTimeMillis() / 1000) <= device_expiration) {
                expired = false;
            }
        }
        return expired;
    }

    public void setApp_access_key_id(String app_access_key_id) {
        this.app_access_key_id = app_access_key_id;
    }

    public void setApp_access_key_secret(String app_access_key_secret) {
        this.app_access_key_secret = app_access_key_secret;
    }

    public void setApp_expiration(int app_expiration) {
        this.app_expiration = app_expiration;
    }

    public void setApp_security_token(String app_security_token) {
        this.app_security_token = app_security_token;
    }

    public void setDevice_access_key_id(String device_access_key_id) {
        this.device_access_key_id = device_access_key_id;
    }

    public void setDevice_access_key_secret(String device_access_key_secret) {
        this.device_access_key_secret = device_access_key_secret;
    }

    public void setDevice_bucket(String device_bucket) {
        this.device_bucket = device_bucket;
    }

    public void setDevice_expiration(int device_expiration) {
        this.device_expiration = device_expiration;
    }

    public void setDevice_security_token(String device_security_token) {
        this.device_security_token = device_security_token;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
