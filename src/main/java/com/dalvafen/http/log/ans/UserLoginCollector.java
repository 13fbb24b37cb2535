/*
 * Declares the calls a login logger takes: message, success flag and login mode, plus the upload
 * pair.
 */
package com.dalvafen.http.log.ans;

import com.dalvafen.bussiness.message.Uploadable;

public interface UserLoginCollector extends Uploadable {

    void Msg(String msg);

    void Status(boolean status);

    void UserLoginMode(int loginType);

    @Override
    boolean isUploaded();

    @Override
    boolean upload();
}
