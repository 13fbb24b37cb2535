package com.dalvafen.http.pojo.user;

/**
 * The new access token and its life in seconds, as the token refresh hands them back.
 */
public class TokenInfoBean {

    public String accessToken;
    public long accessTokenExpire;
}
