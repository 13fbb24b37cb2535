package com.dalvafen.modulelogin.business.login.mobile;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.cloud.ApiManager;
import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelogin.base.LoginResult;
import com.dalvafen.modulelogin.business.security.base.VerifyCodeResult;
import com.dalvafen.modulelogin.event.EventCenter;

import java.io.IOException;

/**
 * Phone login: asks the account server for an SMS code once the slider captcha is solved, then
 * logs in (or registers) with the phone number and that code.
 */
public class MobileLoginViewModel extends ViewModel {

    /** Login type recorded for a phone-code login; the login page opens on the phone tab next time. */
    private static final int LOGIN_TYPE_PHONE = 4;

    private final MutableLiveData<VerifyCodeResult> verifyCodeResult = new MutableLiveData<>();
    private final MutableLiveData<MobileLoginResult> loginResult = new MutableLiveData<>();

    public LiveData<VerifyCodeResult> getVerifyCodeResult() {
        return verifyCodeResult;
    }

    public LiveData<MobileLoginResult> getLoginResult() {
        return loginResult;
    }

    /**
     * Sends the captcha answer with the request for an SMS code. The captcha page closes on
     * success and reloads or closes on failure (EventCenter CODE_SUCCESS / CODE_FAIL).
     */
    public void verifyCaptcha(String phone, String captchaToken, int captchaValue) {
        ApiManager.peekInstance().getAccountModule().sendLoginSmsCode(phone, captchaToken, captchaValue, BaseInfo.class,
                new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer resultCode, BaseInfo info, IOException e) {
                        if (resultCode == 1) {
                            EventCenter.getInstance().dispatch(EventCenter.CODE_SUCCESS);
                            verifyCodeResult.postValue(new VerifyCodeResult(true));
                            return;
                        }
                        VerifyCodeResult result = new VerifyCodeResult(false);
                        if (info != null && resultCode == -2) {
                            EventCenter.getInstance().dispatch(EventCenter.CODE_FAIL, info.getError_description(), info.getError());
                            result.setErrorCode(info.getError());
                        } else {
                            EventCenter.getInstance().dispatch(EventCenter.CODE_FAIL);
                            result.setErrorCode(LoginResult.NETWORK_ERROR);
                            result.setIOException(e);
                        }
                        verifyCodeResult.postValue(result);
                    }
                });
    }

    /** Logs in with the full phone number (area code first) and the SMS code. */
    public void login(String phone, String smsCode) {
        ApiManager.peekInstance().getAccountModule().registerAndLoginByPhone(phone, smsCode, 0, LoginUserInfo.class,
                new ResultCallback<Integer, LoginUserInfo>() {
                    @Override
                    public void onResultBack(Integer resultCode, LoginUserInfo info, IOException e) {
                        if (resultCode == 1 && info != null) {
                            UserPreferences prefs = UserPreferences.getInstance();
                            prefs.setLoginType(LOGIN_TYPE_PHONE);
                            prefs.setUserName(phone);
                            prefs.setAccessToken(info.getAccess_token());
                            prefs.setLoginTime(System.currentTimeMillis());
                            prefs.setExpireIn(info.getExpire_in() + System.currentTimeMillis() / 1000);
                            ApiManager.peekInstance().setLocalMode(false);
                            loginResult.postValue(new MobileLoginResult(true));
                            return;
                        }
                        MobileLoginResult result = new MobileLoginResult(false);
                        if (info != null && resultCode == -2) {
                            result.setErrorCode(info.getError());
                        } else {
                            result.setErrorCode(LoginResult.NETWORK_ERROR);
                            result.setIOException(e);
                        }
                        loginResult.postValue(result);
                    }
                });
    }
}
