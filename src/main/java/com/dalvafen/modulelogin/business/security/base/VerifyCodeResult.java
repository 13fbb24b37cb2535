/*
 * Verification outcome that adds an optional token to LoginResult; the one-argument constructor,
 * used by postSuccessResult and postErrorResult, leaves the token null.
 */
package com.dalvafen.modulelogin.business.security.base;

import com.dalvafen.modulelogin.base.LoginResult;

public class VerifyCodeResult extends LoginResult {
    private String mToken;

    public VerifyCodeResult(boolean success) {
        super(success);
    }

    public String getToken() {
        return mToken;
    }

    public VerifyCodeResult(boolean success, String mToken) {
        super(success);
        this.mToken = mToken;
    }
}
