/*
 * Login result for LINE sign-in that also carries the server's LoginUserInfo, which the login
 * screen reads for error text on failure.
 */
package com.dalvafen.modulelogin.business;

import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelogin.base.LoginResult;

public class JALineLoginResult extends LoginResult {

    public JALineLoginResult(boolean isSuccess) {
        super(isSuccess);
    }

    /**
     * Set by the producer of the result; it may stay null, and the failure path in
     * MainLoginActivity checks for that.
     */
    private LoginUserInfo mLoginUserInfo;

    public LoginUserInfo getLoginUserInfo() {
        return mLoginUserInfo;
    }

    public void setLoginUserInfo(LoginUserInfo loginUserInfo) {
        this.mLoginUserInfo = loginUserInfo;
    }
}
