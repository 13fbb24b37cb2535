/*
 * Performs account login through ApiManager's account module and publishes every posted outcome as
 * an AccountLoginResult on LiveData for the fragment to observe. On success it saves the
 * credentials, access token, login time and expiry in UserPreferences before posting. On failure
 * it may stamp a lock time and upload a failure log. isRecentlyLoggedIn reads that lock time back,
 * and needRecordLoginTime keeps the first stamp from being overwritten by later failures.
 */
package com.dalvafen.modulelogin.business.login.account;

import app.cloud.ApiManager;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.log.ans.UserLoginCollector;
import com.dalvafen.http.log.ans.UserLoginLogger;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.StringUtils2;

import java.io.IOException;

public class AccountLoginViewModel extends ViewModel {
    /**
     * postValue is used because results arrive in a network callback, and it hands the latest
     * value to the observer on the main thread.
     */
    private final MutableLiveData<AccountLoginResult> resultLiveData = new MutableLiveData<>();
    private final UserPreferences userConfig = UserPreferences.getInstance();

    /**
     * This flag is cleared once a lock time is stored and set again by onLoginSuccess.
     * isRecentlyLoggedIn also sets it to true when the last lock has expired.
     */
    private boolean needRecordLoginTime = true;

    /**
     * Returns false at once if a usual login name is stored.
     */
    public boolean isRecentlyLoggedIn() {
        if (!TextUtils.isEmpty(userConfig.getUsualLoginName())) {
            return false;
        }

        long lockTime = userConfig.getLockTime();
        long currentTimeMillis = System.currentTimeMillis();
        // The window is 5 × 60 × 1000 = 300000 ms, compared in float. For a lock stamped at t, a
        // check at t+200000 reports locked, while one at t+400000 does not and re-arms stamping.
        boolean locked = currentTimeMillis - lockTime <= 5.0f * 60.0f * 1000.0f;
        needRecordLoginTime = !locked;
        return locked;
    }

    public LiveData<AccountLoginResult> getLoginResult() {
        return resultLiveData;
    }

    public void login(String account, String password) {
        ApiManager.peekInstance().getAccountModule().login(account, password, LoginUserInfo.class, new ResultCallback<Integer, LoginUserInfo>() {
            @Override
            public void onResultBack(Integer resultCode, LoginUserInfo info, IOException e) {
                // Result code 1 is success. Code -2 carries a server error, and anything else is
                // treated as a connection failure with code -999.
                if (resultCode == 1) {
                    // 保存账号、密码和accessToken
                    userConfig.setLoginType(0);
                    userConfig.setUserName(account);
                    userConfig.setUserPassword(password);
                    userConfig.setUserRememberPassword(true);
                    userConfig.setAccessToken(info.getAccess_token());
                    userConfig.setLoginTime(System.currentTimeMillis());
                    // 存入过期时间
                    userConfig.setExpireIn(info.getExpire_in() + System.currentTimeMillis() / 1000);
                    onLoginSuccess(account, password);
                } else if (resultCode == -2) {
                    // A failure is posted only when an error description is present, but the log
                    // below is uploaded either way.
                    if (info.getError_description() != null) {
                        postFailure(info.getError(), info.getTimes(), null);
                    }
                    uploadLoginLog(getAccountType(account), info.getError(), info.getError_description());
                } else {
                    // Times -1 and the caught IOException go to the fragment, and the log records
                    // -1 with "ConnectException".
                    postFailure(-999, -1, e);
                    uploadLoginLog(getAccountType(account), -1, "ConnectException");
                }
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * Phone numbers map to 3, emails to 2 and anything else to 1; the phone check runs first.
     */
    private int getAccountType(String account) {
        int accountType;
        if (StringUtils2.isPhoneNumber(account)) {
            accountType = 3;
        } else if (StringUtils2.isEmail(account)) {
            accountType = 2;
        } else {
            accountType = 1;
        }
        return accountType;
    }

    private void postFailure(int error, int times, IOException exception) {
        // Error 3208 or 3209 with times 0, or 3011, counts as a lock. For example, 3208 with times
        // 0 stamps a lock time, while 3208 with times 2 does not.
        boolean passwordError = (error == 3208 || error == 3209) && times == 0;
        if (passwordError || error == 3011) {
            // 登录锁定
            if (needRecordLoginTime) {
                long currentTimeMillis = System.currentTimeMillis();
                userConfig.setLockTime(currentTimeMillis);
            }
            needRecordLoginTime = false;
        }

        AccountLoginResult resultInfo = new AccountLoginResult(false);
        resultInfo.setErrorCode(error);
        resultInfo.setTimes(times);
        resultInfo.setIOException(exception);
        resultLiveData.postValue(resultInfo);
    }

    /**
     * Same classification as getAccountType, but saved to preferences.
     */
    private void saveAccountType(String account) {
        if (StringUtils2.isPhoneNumber(account)) {
            userConfig.setAccountType(3);
        } else if (StringUtils2.isEmail(account)) {
            userConfig.setAccountType(2);
        } else {
            userConfig.setAccountType(1);
        }
    }

    private void onLoginSuccess(String account, String password) {
        needRecordLoginTime = true;
        saveAccountType(account);
        ApiManager.peekInstance().setLocalMode(false);
        // The report is sent with a null callback, so its outcome is not handled here.
        ApiManager.peekInstance().getAccountModule().reportLogin(account, password, 7, BaseInfo.class, null);
        AccountLoginResult resultInfo = new AccountLoginResult(true);
        resultInfo.setUserName(account);
        resultInfo.setUserPwd(password);
        resultLiveData.postValue(resultInfo);
    }

    private void uploadLoginLog(int loginMode, int error, String errorDescription) {
        UserLoginCollector collector = new UserLoginLogger();
        collector.UserLoginMode(loginMode);
        collector.Status(false);
        // Produces text like "[3208：description]" with a full-width colon; the status is always
        // recorded as failed.
        collector.Msg("[" + error + "：" + errorDescription + "]");
        collector.upload();
    }
}
