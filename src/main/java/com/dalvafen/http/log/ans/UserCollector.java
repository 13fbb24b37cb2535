package com.dalvafen.http.log.ans;

import com.dalvafen.bussiness.message.Uploadable;

/**
 * Collects one registration or password-reset attempt: account type, messages and result.
 */
public interface UserCollector extends Uploadable {

    void AccountType(int type);

    void Msg(String msg);

    void Status(boolean status);

    /** 1 for a password reset, anything else for a registration. */
    void setType(int type);
}
