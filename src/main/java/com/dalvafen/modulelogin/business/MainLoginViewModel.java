package com.dalvafen.modulelogin.business;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.cloud.ApiManager;
import com.bravora.commonutils.AppContextProvider;
import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.log.ans.UserLoginLogger;
import com.dalvafen.http.log.ans.UserLoginCollector;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelogin.business.helper.UsualLoginUserHelper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The login page's model: loads the recent accounts, signs in with a LINE token or the phone's
 * number, and reports login results to the analytics log.
 */
public class MainLoginViewModel extends ViewModel {

    /** Login type recorded for a LINE sign-in. */
    private static final int LOGIN_TYPE_LINE = 7;

    private final MutableLiveData<JALineLoginResult> lineLoginResult = new MutableLiveData<>();
    private final MutableLiveData<UsualLoginUsersResult> usualLoginUsers = new MutableLiveData<>();
    private final ExecutorService loadExecutor = Executors.newSingleThreadExecutor();

    public LiveData<JALineLoginResult> getLineLoginResult() {
        return lineLoginResult;
    }

    public LiveData<UsualLoginUsersResult> getUsualLoginUsers() {
        return usualLoginUsers;
    }

    /** Reads the recent accounts off the main thread. */
    public void loadUsualLoginUsers() {
        loadExecutor.execute(() -> usualLoginUsers.postValue(
                new UsualLoginUsersResult(UsualLoginUserHelper.load(AppContextProvider.getContext()))));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        loadExecutor.shutdown();
    }

    /**
     * One-tap login with the phone's own number needs the carrier's sign-in service, which this
     * build has none of: the page is told that the login failed.
     */
    public void login(Activity activity) {
        lineLoginResult.postValue(new JALineLoginResult(false));
    }

    /** Signs in to the account server with a LINE access token. */
    public void loginWithLine(String name, String accessToken) {
        ApiManager.peekInstance().getAccountModule().loginWithLine(accessToken, LoginUserInfo.class,
                new ResultCallback<Integer, LoginUserInfo>() {
                    @Override
                    public void onResultBack(Integer resultCode, LoginUserInfo info, IOException e) {
                        boolean success = resultCode == 1 && info != null && !TextUtils.isEmpty(info.getAccess_token());
                        JALineLoginResult result = new JALineLoginResult(success);
                        result.setLoginUserInfo(info);
                        if (success) {
                            UserPreferences prefs = UserPreferences.getInstance();
                            prefs.setLoginType(LOGIN_TYPE_LINE);
                            prefs.setUserName(name);
                            prefs.setAccessToken(info.getAccess_token());
                            prefs.setLoginTime(System.currentTimeMillis());
                            prefs.setExpireIn(info.getExpire_in() + System.currentTimeMillis() / 1000);
                            ApiManager.peekInstance().setLocalMode(false);
                        } else if (info != null) {
                            result.setErrorCode(info.getError());
                        } else {
                            result.setErrorCode(JALineLoginResult.NETWORK_ERROR);
                            result.setIOException(e);
                        }
                        reportLoginResult(LOGIN_TYPE_LINE, success, success ? null : String.valueOf(result.getErrorCode()));
                        lineLoginResult.postValue(result);
                    }
                });
    }

    /** Uploads a login attempt to the analytics log; failures carry their message. */
    public void reportLoginResult(int loginType, boolean success, String msg) {
        try {
            UserLoginCollector collector = new UserLoginLogger();
            collector.UserLoginMode(loginType);
            collector.Status(success);
            if (!success && !TextUtils.isEmpty(msg)) {
                collector.Msg(msg);
            }
            collector.upload();
        } catch (Exception ignored) {
        }
    }
}
