/*
 * Requests a password reset code for an account once the captcha is solved, and maps the server's
 * answer to the base view model's success or error result. Each failure path also dispatches
 * CODE_FAIL to EventCenter, with the server's description and code when the server sent them.
 */
package com.dalvafen.modulelogin.business.security.forgot;

import app.cloud.ApiManager;
import com.bravora.commonutils.utils.StringUtils2;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.modulelogin.business.security.base.BaseVerifyCodeViewModel;
import com.dalvafen.modulelogin.event.EventCenter;

import java.io.IOException;

/**
 * Forgotten password: asks the account server to send the reset code to the account's phone or
 * e-mail once the slider captcha is solved.
 */
public class ForgotPswVerifyCodeViewModel extends BaseVerifyCodeViewModel {

    @Override
    public void sendVerifyCode(String account, String captchaToken, int captchaValue) {
        // The second argument is whether StringUtils2 sees the account as an e-mail address. The
        // captcha token and value are passed through unchanged.
        ApiManager.peekInstance().getAccountModule().sendResetPasswordCode(account, StringUtils2.isEmail(account),
                captchaToken, captchaValue, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer resultCode, BaseInfo info, IOException e) {
                        if (resultCode == 1) {
                            postSuccessResult();
                        } else if (resultCode == -2 && info != null) {
                            EventCenter.getInstance().dispatch(EventCenter.CODE_FAIL, info.getError_description(), info.getError());
                            postErrorResult(info.getError());
                        } else {
                            EventCenter.getInstance().dispatch(EventCenter.CODE_FAIL);
                            postErrorResult(-999);
                        }
                    }
                });
    }
}
