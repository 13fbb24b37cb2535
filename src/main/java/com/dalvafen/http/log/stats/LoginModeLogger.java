package com.dalvafen.http.log.stats;

import com.dalvafen.http.log.ans.CommonANSLogger;

/**
 * Statistics log of how the user signed in this time (the login mode number) and whether the
 * home screen was reached (status 1).
 */
public class LoginModeLogger extends CommonANSLogger {

    private int loginMode = -1;
    private int status;

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    protected boolean verifySelf() {
        return loginMode > -1;
    }

    @Override
    public String getSource() {
        return "LoginMode";
    }

    @Override
    protected void beforeGenContent() {
        super.beforeGenContent();
        put("LoginMode", loginMode);
        put("Status", status);
    }
}
