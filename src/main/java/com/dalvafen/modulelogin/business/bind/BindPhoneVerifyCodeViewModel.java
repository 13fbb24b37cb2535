/*
 * Sends the request with the stored access token of the logged-in account. The callback turns the
 * reply into either a token posted as success or an error code. On failure it also dispatches
 * CODE_FAIL on the EventCenter, with whatever detail the server sent.
 */
package com.dalvafen.modulelogin.business.bind;

import app.cloud.ApiManager;
import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.modulelogin.business.security.base.BaseVerifyCodeViewModel;
import com.dalvafen.modulelogin.event.EventCenter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Binding a phone to the logged-in account: asks the account server to send a code to the phone
 * once the slider captcha is solved; the reply's token goes with the code to the bind request.
 */
public class BindPhoneVerifyCodeViewModel extends BaseVerifyCodeViewModel {

    @Override
    public void sendVerifyCode(String phone, String captchaToken, int captchaValue) {
        String accessToken = UserPreferences.getInstance().getAccessToken();
        ApiManager.peekInstance().getAccountModule().sendMobileBindCode(accessToken, phone, captchaToken, captchaValue,
                BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer resultCode, BaseInfo info, IOException e) {
                        // On success the token is read from the reply's JSON text; optString gives
                        // an empty string when the key is absent instead of failing.
                        if (resultCode == 1 && info != null) {
                            try {
                                postSuccessWithToken(new JSONObject(info.toString()).optString("token"));
                            } catch (JSONException ex) {
                                EventCenter.getInstance().dispatch(EventCenter.CODE_FAIL);
                                postErrorResult(-999);
                            }
                        } else if (resultCode == -2 && info != null) {
                            // Code -2 with a body carries the server's error code and description,
                            // which are both dispatched and posted.
                            EventCenter.getInstance().dispatch(EventCenter.CODE_FAIL, info.getError_description(), info.getError());
                            postErrorResult(info.getError());
                        } else {
                            // Anything else, including a null body, is posted as -999, the code
                            // ErrorMessageHelper shows as its network error text.
                            EventCenter.getInstance().dispatch(EventCenter.CODE_FAIL);
                            postErrorResult(-999);
                        }
                    }
                });
    }
}
