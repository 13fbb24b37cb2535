/*
 * Signs users in, out and up against an Amazon Cognito user pool and reports each outcome through
 * the parent controller's listener and resultCallback style. Login obtains a Cognito session in
 * the background, then posts its id, access and refresh tokens to a token-exchange URL through the
 * shared HTTP manager, and the reply is parsed by the inherited resultCallback. The fields mUser
 * and mSession are shared between calls: login, logout and register replace mUser, a successful
 * login sets mSession, and modifyPasswordByOld relies on both, logging in first when no session is
 * held. Results always arrive asynchronously through the listener, and the returned long is a
 * request tag only from login, 0 elsewhere.
 */
package com.dalvafen.http.api.user;

import android.content.Context;
import android.util.Log;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.regions.Regions;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.request.JARequestBuild;
import com.dalvafen.http.http.response.JAResponseListener;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.Call;

public class CognitoUserController extends EseeUserController {

    private static final String TAG = "CognitoUserController";
    private static final JAHttpManager.ClientTag CLIENT_TAG = JAHttpManager.ClientTag.COMMON;
    private static final String PoolID = "YOUR_USER_POOL_ID";
    private static final String ClientID = "YOUR_CLIENT_ID";
    private static final String ClientScret = "YOUR_CLIENT_SECRET";
    private static final String ExchangeTokenUrl = "https://api.example/cognito/token";

    private CognitoUserPool mUserPool;

    /**
     * Cached user, reused only while later calls pass the same user id; login, logout and register
     * may replace it.
     */
    private CognitoUser mUser;
    /**
     * Assigned only in login's success callback; modifyPasswordByOld checks it for null to decide
     * whether it must authenticate with the old password first.
     */
    private CognitoUserSession mSession;

    /**
     * The pool is built with the client id, its secret and a region fixed by name, so every user
     * object below comes from this one pool.
     */
    public CognitoUserController(Context mContext) {
        mUserPool = new CognitoUserPool(mContext, PoolID, ClientID, ClientScret, Regions.fromName("us-east-1"));
    }

    @Override
    public <T extends BaseInfo> long login(String number, String psw, Type type, JAResultListener<Integer, T> listener) {
        // The cached user is kept only if its id equals number; otherwise a fresh CognitoUser is
        // fetched. Returning 0 here means no request was started and the listener is not called.
        if (mUser == null || mUser.getUserId() == null || !mUser.getUserId().equals(number)) {
            mUser = mUserPool.getUser(number);
            if (mUser == null)
                return 0;
        }

        // The same millisecond timestamp is set on the exchange HTTP request and returned to the
        // caller, so both refer to one login attempt.
        long requestTag = System.currentTimeMillis();

        // The SDK first calls getAuthenticationDetails to obtain credentials, then ends in
        // onSuccess or onFailure, all asynchronously after login has already returned.
        mUser.getSessionInBackground(new AuthenticationHandler() {

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                Log.d(TAG, "onFailure: ------------------>" + e.toString());
                new LoginUserInfo();
                // Cognito failures are reported with code -1 and the exception text as the
                // message.
                resultCallback(-1, e.toString(), type, listener);
            }

            @Override
            public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
                mSession = userSession;
                Log.d(TAG, "onSuccess: -->");

                // The three session tokens become the body of the exchange request, so a login
                // succeeds only if both Cognito and the exchange endpoint succeed.
                HashMap<String, Object> map = new HashMap<>();
                map.put("cognito_id_token", mSession.getIdToken().getJWTToken());
                map.put("cognito_access_token", mSession.getAccessToken().getJWTToken());
                map.put("cognito_refresh_token", mSession.getRefreshToken().getToken());

                // Exchange the Cognito tokens for the service's own login result
                JARequestBuild build = new JARequestBuild();
                build.setEntity(map);
                build.setUrl(ExchangeTokenUrl);
                build.setTag(requestTag);
                JAHttpManager.getInstance().doCall(CLIENT_TAG, build.build(), new JAResponseListener<String>() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Network failures skip resultCallback and pass the IOException straight
                        // to the listener with code -1 and no data.
                        listener.onResultBack(-1, null, e);
                    }

                    @Override
                    public void onResponse(Call call, String jsonData) {
                        // The raw JSON reply is handed to resultCallback, which parses it into the
                        // caller's type.
                        resultCallback(jsonData, type, listener);
                    }
                });
            }

            @Override
            public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
                Log.d(TAG, "getAuthenticationDetails.....");
                // The password captured from login's arguments is supplied here, with no
                // validation data, and continueTask resumes the sign-in.
                authenticationContinuation.setAuthenticationDetails(new AuthenticationDetails(userId, psw, null));
                authenticationContinuation.continueTask();
            }

            @Override
            public void getMFACode(MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {
                Log.d(TAG, "getMFACode");
                multiFactorAuthenticationContinuation.continueTask();
            }

            @Override
            public void authenticationChallenge(ChallengeContinuation continuation) {
                Log.d(TAG, "authenticationChallenge");

            }
        });

        return requestTag;
    }

    @Override
    public <T extends BaseInfo> long logout(String number, Type type, JAResultListener<Integer, T> listener) {
        // Same cache rule as login: a user with another id is replaced before signing out.
        if (mUser == null || !mUser.getUserId().equals(number)) {
            mUser = mUserPool.getUser(number);
            if (mUser == null)
                return 0;
        }

        mUser.signOut();

        // The listener is not called; the caller gets only the 0 return value.
        return 0;
    }

    @Override
    public <T extends BaseInfo> long register(String phoneMail, String psw, Type type, JAResultListener<Integer, T> listener) {

        // The sign-up name is also stored as the name attribute, alongside two further attributes
        // sent with the request.
        CognitoUserAttributes userAttributes = new CognitoUserAttributes();
        userAttributes.addAttribute("name", phoneMail);
        userAttributes.addAttribute("family_name", "");
        userAttributes.addAttribute("phone_number", "");

        mUserPool.signUpInBackground(phoneMail, psw, userAttributes, null, new SignUpHandler() {
            @Override
            public void onSuccess(CognitoUser user, boolean signUpConfirmationState, CognitoUserCodeDeliveryDetails cognitoUserCodeDeliveryDetails) {
                mUser = user;

                Log.d(TAG, "onSuccess --> getUserId = " + user.getUserId());

                // Both branches report code 1; an unconfirmed user goes through resultCallback
                // with the message "1", while a confirmed one gets a bare callback with null data.
                if (!signUpConfirmationState) {
                    //未确认，可进入下一步验证
                    resultCallback(1, "1", type, listener);
                } else {
                    listener.onResultBack(1, null, null);
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                resultCallback(-1, e.toString(), type, listener);
            }
        });

        return 0;
    }

    @Override
    public <T extends BaseInfo> long modifyPasswordByOld(String number, final String oldPsw, final String newPsw,
                                                         final Type type, final JAResultListener<Integer, T> listener) {
        // A password change needs a user from an earlier login or register; without one the
        // listener gets -1 at once.
        if (mUser == null) {
            listener.onResultBack(-1, null, null);
            return 0;
        }

        if (mSession == null) {
            // No session yet: log in with the old password first, then change it
            return login(mUser.getUserId(), oldPsw, type, new JAResultListener<Integer, T>() {
                @Override
                public void onResultBack(Integer errorCode, T data, IOException exception) {
                    // Only code 1 from the nested login counts as success; login has then set
                    // mUser to the user for this id, so the change runs on an authenticated user.
                    // In this branch the caller receives login's request tag instead of 0.
                    if (errorCode.intValue() == 1) {
                        mUser.changePasswordInBackground(oldPsw, newPsw, new GenericHandler() {
                            @Override
                            public void onSuccess() {
                                listener.onResultBack(1, null, null);
                            }

                            @Override
                            public void onFailure(Exception e) {
                                // A failed change after a fresh login reports -1 with no message
                                // or exception, unlike the direct path below.
                                listener.onResultBack(-1, null, null);
                            }
                        });
                    } else {
                        listener.onResultBack(-1, null, exception);
                    }
                }
            });
        } else {
            // A session is already held, so the change runs at once; its failure text is passed
            // through resultCallback.
            mUser.changePasswordInBackground(oldPsw, newPsw, new GenericHandler() {
                @Override
                public void onSuccess() {
                    listener.onResultBack(1, null, null);
                }

                @Override
                public void onFailure(Exception e) {
                    resultCallback(-1, e.toString(), type, listener);
                }
            });
        }

        return 0;
    }
}
