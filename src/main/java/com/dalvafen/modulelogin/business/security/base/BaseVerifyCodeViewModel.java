/*
 * Holds the verification-code result for a screen and defines how subclasses report it. A subclass
 * implements sendVerifyCode and finishes by calling one of the post methods, which publish a
 * VerifyCodeResult on the LiveData that the activity observes. The two success posts dispatch
 * CODE_SUCCESS through EventCenter before publishing. Two logging helpers swallow any exception
 * raised while logging.
 */
package com.dalvafen.modulelogin.business.security.base;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalvafen.http.log.ans.UserLogger;
import com.dalvafen.http.log.ans.UserLoginCollector;
import com.dalvafen.http.log.ans.UserLoginLogger;
import com.dalvafen.modulelogin.event.EventCenter;
import com.bravora.commonutils.utils.ActionRecorder;
import com.bravora.commonutils.utils.StringUtils2;

public abstract class BaseVerifyCodeViewModel extends ViewModel {
    /**
     * Written only through postValue, so the post methods may be called from a background thread;
     * if several values are posted before the main thread runs, only the latest is kept.
     */
    private final MutableLiveData<VerifyCodeResult> resultLiveData = new MutableLiveData<>();

    public MutableLiveData<VerifyCodeResult> getResult() {
        return resultLiveData;
    }

    protected void postErrorResult(int errorCode) {
        VerifyCodeResult result = new VerifyCodeResult(false);
        result.setErrorCode(errorCode);
        resultLiveData.postValue(result);
    }

    protected void postSuccessResult() {
        EventCenter.getInstance().dispatch(EventCenter.CODE_SUCCESS);
        resultLiveData.postValue(new VerifyCodeResult(true));
    }

    protected void postSuccessWithToken(String token) {
        EventCenter.getInstance().dispatch(EventCenter.CODE_SUCCESS);
        resultLiveData.postValue(new VerifyCodeResult(true, token));
    }

    public abstract void sendVerifyCode(String userName, String email, int isNewAccount);

    public void logLoginEvent(int loginType, boolean isSuccess, String msg) {
        try {
            UserLoginCollector userLogger = new UserLoginLogger();
            userLogger.UserLoginMode(loginType);
            userLogger.Status(isSuccess);
            // A message is attached only to failures, and only when it is non-empty.
            if (!isSuccess && !TextUtils.isEmpty(msg)) {
                userLogger.Msg("" + msg);
            }
            userLogger.upload();
        } catch (Exception ignored) {
        }
    }

    /**
     * 记录用户验证结果
     *
     * @param account 用户账户
     * @param status  场景类型，0 为注册，1 为忘记密码
     * @param isSuc   是否验证成功
     * @param errMsg  错误信息
     */
    public void logAccountEvent(final String account, int status, boolean isSuc, String errMsg) {
        // Any status other than 0 or 1 logs nothing.
        if (status != 0 && 1 != status) {
            return;
        }

        // 0x00 for registration
        // 0x01 for forget keys
        int type = status == 0 ? 1 : 0;
        try {
            if (isSuc) {
                // Recorded pages are cleared only after a successful verification.
                ActionRecorder.getInstance().clear(type != 0 ? "注册" : "忘记密码");
            }

            UserLogger userLogger = new UserLogger();
            userLogger.setType(type != 0 ? 0 : 1);

            if (StringUtils2.isEmail(account)) {
                userLogger.AccountType(0);
            } else {
                userLogger.AccountType(1);
            }

            userLogger.Status(isSuc);
            userLogger.Msg(errMsg);

            userLogger.upload();
        } catch (Exception ignored) {
        }
    }

}
