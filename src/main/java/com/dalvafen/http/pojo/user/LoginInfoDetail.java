package com.dalvafen.http.pojo.user;

/**
 * One sign-in of the account: when (seconds), and from which phone (model and id).
 */
public class LoginInfoDetail {

    private long login_time;
    private String phone_type;
    private String phone_imei;

    public long getLogin_time() {
        return login_time;
    }

    public String getPhone_type() {
        return phone_type;
    }

    public String getPhone_imei() {
        return phone_imei;
    }
}
