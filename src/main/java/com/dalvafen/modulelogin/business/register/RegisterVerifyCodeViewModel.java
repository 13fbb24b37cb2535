/*
 * Requests the registration code by passing the account, verify code and action type to the
 * account module. The callback turns the server result into a success or error post, and on
 * failure it also dispatches a CODE_FAIL event, which GestureVerifyCodeActivity listens for.
 */
package com.dalvafen.modulelogin.business.register;

import app.cloud.ApiManager;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelogin.business.security.base.BaseVerifyCodeViewModel;
import com.dalvafen.modulelogin.event.EventCenter;

import java.io.IOException;

public class RegisterVerifyCodeViewModel extends BaseVerifyCodeViewModel {
    @Override
    public void sendVerifyCode(String account, String verifyCode, int actionType) {
        ApiManager.peekInstance().getAccountModule().requestRegisterCode(account, verifyCode, actionType, LoginUserInfo.class, new ResultCallback<Integer, LoginUserInfo>() {
            @Override
            public void onResultBack(Integer resultCode, LoginUserInfo loginUserInfo, IOException e) {
                // Result code 1 is success; -2 may carry a server error body; every other code is
                // reported as CODE_FAIL without payload and the fallback error -999.
                if (resultCode == 1) {
                    postSuccessResult();
                } else if (resultCode == -2) {
                    if (loginUserInfo != null && loginUserInfo.getError_description() != null) {
                        // With a description present, the event carries the description and the
                        // error value; GestureVerifyCodeActivity.handleEvent inspects index 1 to
                        // choose between retrying the captcha and closing.
                        EventCenter.getInstance().dispatch(EventCenter.CODE_FAIL, loginUserInfo.getError_description(), loginUserInfo.getError());
                        postErrorResult(loginUserInfo.getError());
                    } else {
                        EventCenter.getInstance().dispatch(EventCenter.CODE_FAIL);
                        postErrorResult(-999);
                    }
                } else {
                    EventCenter.getInstance().dispatch(EventCenter.CODE_FAIL);
                    postErrorResult(-999);
                }
            }
        });
    }
}
