/*
 * Carries one login outcome from AccountLoginViewModel to the fragment. It adds the remaining
 * attempt count and, on success, the credentials used.
 */
package com.dalvafen.modulelogin.business.login.account;

import com.dalvafen.modulelogin.base.LoginResult;

class AccountLoginResult extends LoginResult {
    /**
     * -1 means no count was set; the fragment treats 0 as locked.
     */
    private int mTimes = -1;
    private String mUserName;
    private String mUserPwd;

    AccountLoginResult(boolean success) {
        super(success);
    }

    public int getTimes() {
        return this.mTimes;
    }

    public String getUserName() {
        return this.mUserName;
    }

    public String getUserPwd() {
        return this.mUserPwd;
    }

    public void setTimes(int times) {
        this.mTimes = times;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public void setUserPwd(String userPwd) {
        this.mUserPwd = userPwd;
    }
}
