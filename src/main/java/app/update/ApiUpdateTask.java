/*
 * Runs once at start and renews the stored access token when it is close to expiring. It reads the
 * token and its expiry from UserPreferences and skips the request when there is no ApiManager, in
 * local mode, or with no token. Otherwise it asks the account module for a new token, and the
 * callback writes the token and its new expiry back to the same preferences.
 */
package app.update;

import app.cloud.ApiManager;

import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.user.RefreshLoginTokenResp;
import com.dalvafen.http.pojo.user.TokenInfoBean;

import java.io.IOException;

/**
 * Run once at start: renews the stored access token when it runs out within a day, the same way
 * ApiManager renews it when the server reports it expired.
 */
public class ApiUpdateTask {

    static final long RENEW_BEFORE_SECONDS = 24 * 3600;

    public void execute() {
        UserPreferences prefs = UserPreferences.getInstance();
        String token = prefs.getAccessToken();
        ApiManager apiManager = ApiManager.peekInstance();
        // The expiry is held in epoch seconds, so the time left is expireIn minus now/1000. With
        // 90000 s left (more than 86400) the method returns; with 3600 s left it renews.
        if (apiManager == null || apiManager.isLocalMode() || token == null || token.isEmpty()
                || prefs.getExpireIn() - System.currentTimeMillis() / 1000 > RENEW_BEFORE_SECONDS) {
            return;
        }
        apiManager.getAccountModule().refreshLoginToken(token, true, RefreshLoginTokenResp.class,
                new ResultCallback<Integer, RefreshLoginTokenResp>() {
                    @Override
                    public void onResultBack(Integer code, RefreshLoginTokenResp bean, IOException e) {
                        // Only ack "200" with data counts; a null bean, an IOException or any
                        // other ack leaves the stored token untouched.
                        TokenInfoBean tokenInfo = bean != null && "200".equals(bean.getAck()) ? bean.getData() : null;
                        if (tokenInfo != null) {
                            prefs.setAccessToken(tokenInfo.accessToken);
                            prefs.setExpireIn(tokenInfo.accessTokenExpire + System.currentTimeMillis() / 1000);
                        }
                    }
                });
    }
}
