/*
 * Phone-login result type. The constructor passes only the success flag on to LoginResult.
 */
package com.dalvafen.modulelogin.business.login.mobile;

import com.dalvafen.modulelogin.base.LoginResult;

public class MobileLoginResult extends LoginResult {
    public MobileLoginResult(boolean success) {
        super(success);
    }
}
