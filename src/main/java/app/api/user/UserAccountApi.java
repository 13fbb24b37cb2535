/*
 * Builds and sends the account-related HTTP calls of the cloud API: login and registration,
 * password changes, mail and mobile binding, third-channel push binding, wechat linking, alarm
 * switches, adverts and update checks. Most methods build a URL from Urls.getBaseUrl(), fill a
 * RequestBuilder with query-string values, a params map or a form map, and pass the built request
 * to requestAsync with the shared client tag, the response type and the caller's callback. Calls
 * that need a one-time nonce first run a NonceRequest and send the real request only inside
 * onNonceResult, signed through RequestSigner and stamped with the nonce timestamp. Other calls
 * sign their own parameters with EncryptionUtil.sign. A few methods send no HTTP request and
 * instead post numbered events through EventDispatcher.
 */
package app.api.user;

import app.cloud.ApiManager;
import app.cloud.Urls;
import app.cloud.nonce.NonceRequest;
import lib.http.client.config.sign.RequestSigner;
import app.device.api.CloudApi;
import app.device.api.HttpRequestBase;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dalvafen.bussiness.event.DataCallback;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.request.RequestBuilder;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.nonce.NonceInfo;
import com.dalvafen.http.utils.LanguageUtil;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.DeviceInfo;
import com.bravora.commonutils.utils.DeviceUtils;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Overrides the CloudApi operations. The only state is the static clientTag, so one instance can
 * serve any number of concurrent calls.
 */
public class UserAccountApi extends CloudApi {

    /**
     * Client tag for most requests. refreshLoginToken switches to ESEE_SHORT when asked for a
     * short request, and a few methods name ClientTag.ESEE directly, which is this same value.
     */
    private static final JAHttpManager.ClientTag clientTag = JAHttpManager.ClientTag.ESEE;

    /**
     * Posts accessToken and type to the isBindThirdChannel endpoint. It is the same request that
     * isBindThirdChannel(String, int, ...) builds, and isBindThirdChannel(String, ...) delegates
     * here with type 5.
     */
    @Override
    public <T extends BaseInfo> long getPushParams(String accessToken, int type, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/NewAppApi/ThirdChannelApi/isBindThirdChannel";

        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("accessToken", accessToken);
        bodyMap.put("type", type);
        // Values go in through setParams. Other methods here use setForm or the query string, and
        // each endpoint's choice has to be kept when editing.
        RequestBuilder request = new RequestBuilder();
        request.setParams(bodyMap);
        request.setUrl(api);
        return requestAsync(clientTag, request.build(), pType, callback);
    }

    @Override
    public <T extends BaseInfo> long getOAuth2Url(String accessToken, int type, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/NewAppApi/ThirdChannelApi/getOAuth2Url";

        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("accessToken", accessToken);
        bodyMap.put("type", type);
        RequestBuilder request = new RequestBuilder();
        request.setParams(bodyMap);
        request.setUrl(api);
        return requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Asks the server to send a password-reset code to the given user. app_bundle rides in the
     * query string while the other fields go through setParams.
     */
    @Override
    public <T extends BaseInfo> long sendResetPasswordCode(String phone, boolean isOnlyMail, String captchaToken, int captchaValue, Type pType,
                                          ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/user/user" + "?app_bundle=" + Urls.extraBaseUrl;

        RequestBuilder request = new RequestBuilder();
        request.setUrl(api);

        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "sendpwdcode");
        params.put("user", phone);
        params.put("language", LanguageUtil.getDefaultLanguage());
        // send_type is 1 when isOnlyMail is true and 2 otherwise, so a mail-only reset sends
        // send_type=1.
        params.put("send_type", isOnlyMail ? 1 : 2);
        params.put("captcha_token", captchaToken);
        params.put("captcha_value", captchaValue);

        request.setParams(params);
        return HttpRequestBase.requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Sends no HTTP request. It posts event 53 with fromApi and topKey and hands over a
     * DataCallback. Whoever handles that event reports a code and a raw result string, which
     * dispatchResponse parses against pType and delivers to callback. The method returns 0
     * whatever the outcome.
     */
    @Override
    public <T extends BaseInfo> long getDeviceTopList(boolean fromApi, String topKey, Type pType, ResultCallback<Integer, T> callback) {
        EventDispatcher.sendTo(53, new DataCallback() {
            @Override
            public void onDataAvailable(int code, String result, IOException e) {
                // Only code and result are forwarded; the IOException argument is not passed on.
                HttpRequestBase.dispatchResponse(code, result, pType, callback);
            }
        }, fromApi, topKey);
        return 0;
    }

    /**
     * Posts event 51 with no extra arguments and relays the handler's code and raw result through
     * dispatchResponse to callback, the same way getDeviceTopList does. Returns 0.
     */
    @Override
    public <T extends BaseInfo> long queryCloudAll(Type pType, ResultCallback<Integer, T> callback) {
        EventDispatcher.sendTo(51, new DataCallback() {
            @Override
            public void onDataAvailable(int code, String result, IOException e) {
                HttpRequestBase.dispatchResponse(code, result, pType, callback);
            }
        });
        return 0;
    }

    /**
     * The access token is concatenated into the query string as given, with no URI encoding.
     */
    @Override
    public <T extends BaseInfo> long getWechatOptions(String accessToken, Type pType, ResultCallback<Integer, T> callback) {
        RequestBuilder builder = new RequestBuilder();
        String url = Urls.getBaseUrl() + "/wechat/wechat?method=getoptions&access_token=" + accessToken;
        builder.setUrl(url);
        return requestAsync(clientTag, builder.build(), pType, callback);
    }

    /**
     * Fetches the wechat user info for a token from the UserManagement endpoint, sending
     * accessToken and a fixed appBundle through setParams.
     */
    @Override
    public <T extends BaseInfo> long getWechatUserInfo(String token, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/NewAppApi/UserManagement/getWechatUserInfo";

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("accessToken", token);


        // appBundle is a fixed literal here, not Urls.extraBaseUrl or Urls.extraPath, so changing
        // the bundle values in Urls does not change this call.
        paramsMap.put("appBundle", "c68NcjtzcS4ScP4UdzsMcPgV");

        RequestBuilder request = new RequestBuilder();
        request.setUrl(api);
        request.setParams(paramsMap);
        return requestAsync(JAHttpManager.ClientTag.ESEE, request.build(), pType, callback);
    }

    /**
     * Queries the wechat link status. method, token and oauth_type go as form fields to the
     * /wechat/wechat path.
     */
    @Override
    public <T extends BaseInfo> long getWechatStatus(String token, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/wechat/wechat";

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("method", "status");
        paramsMap.put("access_token", token);
        paramsMap.put("oauth_type", "wechat");


        RequestBuilder request = new RequestBuilder();
        request.setForm(paramsMap);
        request.setUrl(api);
        return requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Opens a wechat session with the code from the wechat sign-in flow. A nonce must be fetched
     * first, so the HTTP request is built later, inside the nonce callback.
     */
    @Override
    public <T extends BaseInfo> long openWechat(String wxCode, Type pType, ResultCallback<Integer, T> callback) {
        // The anonymous NonceRequest fetches the nonce when execute() runs. This method returns
        // whatever execute() returns, not the value of the later requestAsync call.
        return new NonceRequest(clientTag) {
            @Override
            protected void onNonceResult(NonceInfo nonceInfo, long timestamp, IOException e) {
                // With no nonce the request cannot be signed, so the callback gets a failure with
                // code -1 and the nonce fetch's exception, and nothing else is sent.
                if (nonceInfo == null) {
                    dispatchFailure(-1, e, callback);
                    return;
                }

                String api = Urls.getBaseUrl() + "/wechat/wechat";
                String nonce = nonceInfo.getNonce();
                String requestId = nonceInfo.getRequest_id();
                // signOpen takes only the nonce and request id. The nonce-based calls below use
                // signNonce, which also takes a user value.
                String verify = RequestSigner.signOpen(nonce, requestId);

                HashMap<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("method", "open");
                paramsMap.put("app_bundle", Urls.extraBaseUrl);
                paramsMap.put("real_bundle", Urls.extraPath);
                paramsMap.put("code", wxCode);
                // Only request_id and the derived verify go to the server; the raw nonce is not
                // put in the parameters.
                paramsMap.put("request_id", requestId);
                paramsMap.put("verify", verify);

                RequestBuilder request = new RequestBuilder();
                request.setUrl(api);
                request.setParams(paramsMap);
                // The request time is set to the timestamp delivered with the nonce, so the signed
                // values and the request time come from the same nonce response.
                request.setRequestTime(timestamp);

                // The id returned here is dropped because onNonceResult returns void. The caller
                // only gets the value from execute().
                requestAsync(clientTag, request.build(), pType, callback);
            }
        }.execute();
    }

    /**
     * Builds exactly the same request as getPushParams: same endpoint, accessToken and type
     * through setParams.
     */
    @Override
    public <T extends BaseInfo> long isBindThirdChannel(String accessToken, int type, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/NewAppApi/ThirdChannelApi/isBindThirdChannel";

        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("accessToken", accessToken);
        bodyMap.put("type", type);
        RequestBuilder request = new RequestBuilder();
        request.setParams(bodyMap);
        request.setUrl(api);
        return requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Logs in with a token from the social_type=line flow. ActivityStack.thirdClientId is read at
     * call time and goes into third_client_id. token goes into the URL without URI encoding.
     */
    @Override
    public <T extends BaseInfo> long loginWithLine(String token, Type pType, ResultCallback<Integer, T> callback) {
        RequestBuilder buildR = new RequestBuilder();
        String url = Urls.getBaseUrl() + "/oauth/third/login?client_id=" + Urls.extraBaseUrl + "&client_securet=" + Urls.getExtraPath() + "&access_token="
                + token + "&social_type=line&third_client_id=" + ActivityStack.thirdClientId;
        buildR.setUrl(url);
        return requestAsync(clientTag, buildR.build(), pType, callback);
    }

    /**
     * Removes a third-channel binding of the given type; the request matches
     * unBindThirdChannel(String, int, ...).
     */
    @Override
    public <T extends BaseInfo> long unbindPushToken(String accessToken, int type, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/NewAppApi/ThirdChannelApi/unBindThirdChannel";

        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("accessToken", accessToken);
        bodyMap.put("type", type);
        RequestBuilder request = new RequestBuilder();
        request.setParams(bodyMap);
        request.setUrl(api);
        return requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Logs in by account and password through the login_v2 method, after fetching a nonce.
     */
    @Override
    public <T extends BaseInfo> long login(String mail, String password, Type pType, ResultCallback<Integer, T> callback) {
        return new NonceRequest(clientTag) {
            @Override
            protected void onNonceResult(NonceInfo nonceInfo, long timestamp, IOException e) {
                // No nonce means no signature, so the callback gets code -1 with the fetch
                // exception and the login request is never sent.
                if (nonceInfo == null) {
                    dispatchFailure(-1, e, callback);
                    return;
                }

                String api = Urls.getBaseUrl() + "/user/user" + "?app_bundle=" + Urls.extraBaseUrl;
                // The device IMEI and phone type are read inside the callback, so their values are
                // the ones current when the nonce arrives, not when login was called.
                String imei = DeviceInfo.getInstance().getImei();
                String phoneType = DeviceUtils.getPhoneType();
                String nonce = nonceInfo.getNonce();
                String requestId = nonceInfo.getRequest_id();
                // The signature covers the nonce, the account string and the request id. Changing
                // the value sent as user without changing the signed value would make them
                // disagree.
                String verify = RequestSigner.signNonce(nonce, mail, requestId);

                HashMap<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("method", "login_v2");
                paramsMap.put("request_id", requestId);
                paramsMap.put("verify", verify);
                paramsMap.put("user", mail);
                // The password is turned into bytes with the platform default charset and passed
                // through EncryptionUtil.encode before sending. A null password throws inside the
                // nonce callback, after login has already returned.
                paramsMap.put("password", EncryptionUtil.encode(password.getBytes()));
                paramsMap.put("real_bundle", Urls.extraPath);
                paramsMap.put("phone_imei", imei);
                paramsMap.put("phone_type", phoneType);

                RequestBuilder request = new RequestBuilder();
                request.setUrl(api);
                request.setParams(paramsMap);
                request.setRequestTime(timestamp);

                requestAsync(clientTag, request.build(), pType, callback);
            }
        }.execute();
    }

    /**
     * Logs in through the third-party login endpoint with social_type=wechat. All values go into
     * the query string as given, with no URI encoding.
     */
    @Override
    public <T extends BaseInfo> long loginWithWechat(String wechatId, String genericToken, String deviceGuid, String cameraPwd, Type pType,
                                                   ResultCallback<Integer, T> callback) {
        RequestBuilder buildR = new RequestBuilder();

        String imei = DeviceInfo.getInstance().getImei();
        String phoneType = DeviceUtils.getPhoneType();

        // The parameters map onto keys as they stand: wechatId is sent as access_token, deviceGuid
        // as uid and cameraPwd as openid. Callers must pass values in that order.
        String url = Urls.getBaseUrl() + "/oauth/third/login?client_id=" + Urls.extraBaseUrl + "&client_securet=" + Urls.getExtraPath() + "&access_token="
                + wechatId + "&social_type=wechat&uid=" + deviceGuid + "&openid=" + cameraPwd + "&phone_imei=" + imei + "&phone_type=" + phoneType;

        buildR.setUrl(url);
        return requestAsync(clientTag, buildR.build(), pType, callback);
    }

    /**
     * Starts a password reset for a phone and mail pair. Both are URI-encoded into the query
     * string; the language value is appended as returned.
     */
    @Override
    public <T extends BaseInfo> long requestPasswordReset(String phone, String mail, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/user/passwd" + "?app_bundle="
                + Urls.extraBaseUrl + "&method=reset&user=" + Uri.encode(phone) + "&mail=" + Uri.encode(mail)
                + "&language=" + LanguageUtil.getDefaultLanguage();

        RequestBuilder request = new RequestBuilder();
        request.setUrl(api);
        return HttpRequestBase.requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Changes the password of the logged-in account. Old and new passwords are encoded with
     * EncryptionUtil.encode and then percent-encoded for the query string.
     */
    @Override
    public <T extends BaseInfo> long changePassword(String accessToken, String oldPwd, String newPwd, Type pType, ResultCallback<Integer, T> callback) {
        // The parameters are reassigned with their encoded forms, so everything below sees encoded
        // values. A null oldPwd or newPwd throws here, before any request is built.
        oldPwd = EncryptionUtil.encode(oldPwd.getBytes());

        newPwd = EncryptionUtil.encode(newPwd.getBytes());

        // Only the two password values pass through Uri.encode; accessToken is appended raw.
        String api = Urls.getBaseUrl() + "/user/passwd" + "?method=password" + "&access_token=" + accessToken + "&old_password=" + Uri.encode(oldPwd)
                + "&new_password=" + Uri.encode(newPwd);

        RequestBuilder builder = new RequestBuilder();
        builder.setUrl(api);
        return requestAsync(clientTag, builder.build(), pType, callback);
    }

    /**
     * Sets a new password with an SMS verify code. phone and the encoded password are URI-encoded;
     * verifyCode is appended as given.
     */
    @Override
    public <T extends BaseInfo> long setPasswordByVerifyCode(String phone, String verifyCode, String password, Type pType, ResultCallback<Integer, T> callback) {
        String api =
                Urls.getBaseUrl() + "/user/passwd?app_bundle=" + Urls.extraBaseUrl + "&method=verifycode&user=" + Uri.encode(phone) + "&verify_code=" + verifyCode
                        + "&password="
                        + Uri.encode(EncryptionUtil.encode(password.getBytes()));

        RequestBuilder request = new RequestBuilder();
        request.setUrl(api);
        return requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Reads or writes the alarm switch option of the user endpoint, depending on isSet.
     */
    @Override
    public <T extends BaseInfo> long switchWechatAlarm(String accessToken, boolean isSet, boolean alarmSwichOn, Type pType, ResultCallback<Integer, T> callback) {
        // The method name is "s" or "g" followed by "etoptions", so isSet=true gives
        // method=setoptions and isSet=false gives method=getoptions. The URL always ends with
        // alarmswitch=, which stays empty for a read.
        String wechatAlarmUrl =
                Urls.getBaseUrl() + "/user/user" + "?method=" + (isSet ? "s" : "g") + "etoptions&access_token=" + accessToken + "&alarmswitch=";
        // Only a write appends a value: alarmSwichOn=true gives alarmswitch=1 and false gives
        // alarmswitch=0. For a read alarmSwichOn is ignored.
        if (isSet) {
            wechatAlarmUrl += alarmSwichOn ? 1 : 0;
        }

        RequestBuilder builder = new RequestBuilder();
        builder.setUrl(wechatAlarmUrl);
        return requestAsync(clientTag, builder.build(), pType, callback);
    }

    /**
     * Binds or unbinds a mobile number: type=true sends method=bind and false sends method=unbind.
     * checkString is sent under the key token, and all values go as form fields.
     */
    @Override
    public <T extends BaseInfo> long setMobileBinding(String accessToken, String checkString, String verifyCode, boolean type, Type pType,
                                                     ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/user/mobile";

        HashMap<String, Object> params = new HashMap<>();
        params.put("method", type ? "bind" : "unbind");
        params.put("access_token", accessToken);
        params.put("app_bundle", Urls.extraBaseUrl);
        params.put("token", checkString);
        params.put("verify_code", verifyCode);

        RequestBuilder request = new RequestBuilder();
        request.setForm(params);
        request.setUrl(api);
        return HttpRequestBase.requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Binds or unbinds a push token for a platform on the bdpush endpoint, sending the values as
     * form fields.
     */
    @Override
    public <T extends BaseInfo> long setPushBinding(String accessToken, boolean bind, String platform, String pushToken, Type pType, ResultCallback<Integer, T> callback) {
        // In local mode no request is made and 0 is returned at once, so the callback is never
        // called. Callers must not wait on it in that mode.
        if (ApiManager.peekInstance().isLocalMode()) {
            return 0;
        }

        String api = Urls.getBaseUrl() + "/user/bdpush";
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", bind ? "bind" : "unbind");
        params.put("access_token", accessToken);
        params.put("platform", platform);
        params.put("push_token", pushToken);
        // This endpoint gets Urls.extraPath as app_bundle, where most other methods send
        // Urls.extraBaseUrl under that key. app_version is fixed at 1.
        params.put("app_bundle", Urls.extraPath);
        params.put("language", LanguageUtil.getDefaultLanguage());
        params.put("app_version", 1);

        RequestBuilder request = new RequestBuilder();
        request.setForm(params);
        request.setUrl(api);
        return HttpRequestBase.requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Refreshes the login token, sending the device identity along with a sign computed over all
     * the sent values.
     */
    @Override
    public <T extends BaseInfo> long refreshLoginToken(String accessToken, boolean shortRequest, Type pType, ResultCallback<Integer, T> callback) {
        String imei = DeviceInfo.getInstance().getImei();
        String phoneType = DeviceUtils.getPhoneType();

        // The sign covers every key and value, concatenated in sorted key order
        Map<String, String> signParams = new TreeMap<>();
        // Because signParams is a TreeMap, the string is built in key order accessToken,
        // appBundle, phoneImei, phoneType, realBundle, giving
        // accessToken<token>appBundle<bundle>phoneImei<imei>phoneType<type>realBundle<path>.
        signParams.put("accessToken", accessToken);
        signParams.put("appBundle", Urls.extraBaseUrl);
        signParams.put("phoneImei", imei);
        signParams.put("phoneType", phoneType);
        signParams.put("realBundle", Urls.extraPath);

        StringBuilder sign = new StringBuilder();
        for (Map.Entry<String, String> entry : signParams.entrySet()) {
            sign.append(entry.getKey()).append(entry.getValue());
        }
        // All four methods that sign their own parameters pass 3 as the first argument; keep them
        // in step when changing one.
        String signString = EncryptionUtil.sign(3, sign.toString());

        String api = Urls.getBaseUrl() + "/NewAppApi/UserManagement/refreshLoginToken";
        RequestBuilder request = new RequestBuilder();
        request.setUrl(api);

        // These values must match signParams key for key. Adding, removing or changing a field in
        // only one of the two maps means the sign no longer covers what is sent.
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("appBundle", Urls.extraBaseUrl);
        params.put("realBundle", Urls.extraPath);
        params.put("phoneImei", imei);
        params.put("phoneType", phoneType);
        params.put("sign", signString);

        request.setParams(params);
        // shortRequest=true routes the call through ClientTag.ESEE_SHORT; otherwise the shared
        // clientTag is used.
        if (shortRequest) {
            return requestAsync(JAHttpManager.ClientTag.ESEE_SHORT, request.build(), pType, callback);
        } else {
            return requestAsync(clientTag, request.build(), pType, callback);
        }
    }

    /**
     * Registers and logs in with a phone number and SMS code in one call, signing all sent values
     * the same way refreshLoginToken does.
     */
    @Override
    public <T extends BaseInfo> long registerAndLoginByPhone(String phone, String smsCode, int iotChannelNum, Type pType, ResultCallback<Integer, T> callback) {
        String imei = DeviceInfo.getInstance().getImei();
        String phoneType = DeviceUtils.getPhoneType();

        // The TreeMap orders the signed keys as appBundle, changeAccessToken, iotChannelNum,
        // osType, phone, phoneImei, phoneType, smsCode, usedAppBundle. Keys compare
        // case-sensitively, so phone comes before phoneImei and phoneImei before phoneType.
        Map<String, String> signParams = new TreeMap<>();
        signParams.put("appBundle", Urls.extraBaseUrl);
        signParams.put("changeAccessToken", "2");
        // Numbers are signed as decimal strings: iotChannelNum 3 becomes "iotChannelNum3". The
        // same value is sent below as an int, and the two forms must stay equal.
        signParams.put("iotChannelNum", iotChannelNum + "");
        signParams.put("osType", "1");
        signParams.put("phone", phone);
        signParams.put("phoneImei", imei);
        signParams.put("phoneType", phoneType);
        signParams.put("smsCode", smsCode);
        signParams.put("usedAppBundle", Urls.extraPath);

        StringBuilder sign = new StringBuilder();
        for (Map.Entry<String, String> entry : signParams.entrySet()) {
            sign.append(entry.getKey()).append(entry.getValue());
        }
        String signString = EncryptionUtil.sign(3, sign.toString());

        String api = Urls.getBaseUrl() + "/NewAppApi/UserManagement/regAndLoginByPhone";
        RequestBuilder request = new RequestBuilder();
        request.setUrl(api);

        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("smsCode", smsCode);
        params.put("appBundle", Urls.extraBaseUrl);
        params.put("usedAppBundle", Urls.extraPath);
        params.put("iotChannelNum", iotChannelNum);
        params.put("osType", 1);
        params.put("phoneImei", imei);
        params.put("phoneType", phoneType);
        // osType 1 and changeAccessToken 2 are sent as ints but signed as "1" and "2"; change both
        // places together.
        params.put("changeAccessToken", 2);
        params.put("sign", signString);

        request.setParams(params);

        return requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Requests a registration code for a phone number using method pmregister, after fetching a
     * nonce. Captcha token and value ride along with the signed fields.
     */
    @Override
    public <T extends BaseInfo> long requestRegisterCode(String phone, String captchaToken, int captchaValue, Type pType, ResultCallback<Integer,
                T> callback) {
        return new NonceRequest(clientTag) {
            @Override
            protected void onNonceResult(NonceInfo nonceInfo, long timestamp, IOException e) {
                // Without a nonce the callback gets code -1 and the exception, and no registration
                // request goes out.
                if (nonceInfo == null) {
                    dispatchFailure(-1, e, callback);
                    return;
                }

                String api = Urls.getBaseUrl() + "/user/user";
                String nonce = nonceInfo.getNonce();
                String requestId = nonceInfo.getRequest_id();
                // The signed user value is the phone, the same value sent under user; the two must
                // stay the same.
                String verify = RequestSigner.signNonce(nonce, phone, requestId);

                HashMap<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("method", "pmregister");
                paramsMap.put("request_id", requestId);
                paramsMap.put("verify", verify);
                paramsMap.put("user", phone);
                paramsMap.put("language", LanguageUtil.getDefaultLanguage());
                paramsMap.put("app_bundle", Urls.extraBaseUrl);
                paramsMap.put("real_bundle", Urls.extraPath);
                paramsMap.put("captcha_token", captchaToken);
                paramsMap.put("captcha_value", captchaValue);

                RequestBuilder request = new RequestBuilder();
                request.setUrl(api);
                request.setParams(paramsMap);
                request.setRequestTime(timestamp);

                requestAsync(clientTag, request.build(), pType, callback);
            }
        }.execute();
    }

    /**
     * Sends no HTTP request. It posts event 52 with the type string and returns 0. callback is not
     * passed on, so no result reaches it from this method.
     */
    @Override
    public <T extends BaseInfo> long deleteUsualUser(String type, Type pType, ResultCallback<Integer, T> callback) {
        EventDispatcher.send(52, type);
        return 0;
    }

    /**
     * Resends a verification code to a user on the user endpoint, with captcha values.
     */
    @Override
    public <T extends BaseInfo> long resendCode(String userId, String captchaToken, int captchaValue, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/user/user";

        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "resendcode");
        params.put("language", LanguageUtil.getDefaultLanguage());
        params.put("app_bundle", Urls.extraBaseUrl);
        params.put("captcha_token", captchaToken);
        params.put("captcha_value", captchaValue);

        HashMap<String, Object> formParams = new HashMap<>();
        formParams.put("user", userId);

        RequestBuilder request = new RequestBuilder();
        // Despite the variable names, params (method, language, bundle and captcha) goes through
        // setForm, while formParams, which holds only user, goes through setParams.
        request.setForm(params);
        request.setParams(formParams);
        request.setUrl(api);
        return HttpRequestBase.requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Changes the password with a code through method changepwd. app_bundle is in the query string
     * and the other fields go through setParams.
     */
    @Override
    public <T extends BaseInfo> long resetPassword(String phone, String code, String password, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/user/user" + "?app_bundle=" + Urls.extraBaseUrl;

        RequestBuilder request = new RequestBuilder();
        request.setUrl(api);

        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "changepwd");
        params.put("user", phone);
        params.put("code", code);
        // The password is put in as passed, with no EncryptionUtil.encode step here.
        params.put("password", password);

        request.setParams(params);
        return HttpRequestBase.requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Requests a login SMS code for a phone, signing the sent values over sorted keys.
     */
    @Override
    public <T extends BaseInfo> long sendLoginSmsCode(String phone, String captchaToken, int captchaValue, Type pType, ResultCallback<Integer, T> callback) {
        // Signed key order is appBundle, captchaToken, captchaValue, phone, usedAppBundle.
        // captchaValue is signed as text, so 42 becomes "captchaValue42", while it is sent below
        // as the int 42.
        Map<String, String> signParams = new TreeMap<>();
        signParams.put("appBundle", Urls.extraBaseUrl);
        signParams.put("captchaToken", captchaToken);
        signParams.put("captchaValue", captchaValue + "");
        signParams.put("phone", phone);
        signParams.put("usedAppBundle", Urls.extraPath);

        StringBuilder sign = new StringBuilder();
        for (Map.Entry<String, String> entry : signParams.entrySet()) {
            sign.append(entry.getKey()).append(entry.getValue());
        }
        String signString = EncryptionUtil.sign(3, sign.toString());

        String api = Urls.getBaseUrl() + "/NewAppApi/UserManagement/sendLoginSmsCode";
        RequestBuilder request = new RequestBuilder();
        request.setUrl(api);

        // Must carry exactly the fields and values of signParams plus sign; a mismatch leaves the
        // sign covering different data.
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("appBundle", Urls.extraBaseUrl);
        params.put("usedAppBundle", Urls.extraPath);
        params.put("captchaToken", captchaToken);
        params.put("captchaValue", captchaValue);
        params.put("sign", signString);

        request.setParams(params);

        return requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Sets a mail address for verification on the mail endpoint, sending token, mail, language and
     * bundle as form fields.
     */
    @Override
    public <T extends BaseInfo> long setMailVerify(String accessToken, String mail, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/user/mail";

        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "set_verify");
        params.put("access_token", accessToken);
        params.put("mail", mail);
        params.put("language", LanguageUtil.getDefaultLanguage());
        params.put("app_bundle", Urls.extraBaseUrl);
        RequestBuilder request = new RequestBuilder();
        request.setForm(params);
        request.setUrl(api);
        return HttpRequestBase.requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Sends a bind code to a mobile number with method bverify, after fetching a nonce. The phone
     * is signed with the nonce and sent under the key mobile.
     */
    @Override
    public <T extends BaseInfo> long sendMobileBindCode(String accessToken, String phone, String captchaToken, int captchaValue, Type pType, ResultCallback<Integer, T>
                        callback) {
        return new NonceRequest(clientTag) {
            @Override
            protected void onNonceResult(NonceInfo nonceInfo, long timestamp, IOException e) {
                // Without a nonce the callback gets code -1 and the fetch exception, and no
                // request is sent.
                if (nonceInfo == null) {
                    dispatchFailure(-1, e, callback);
                    return;
                }

                String api = Urls.getBaseUrl() + "/user/mobile";
                String nonce = nonceInfo.getNonce();
                String requestId = nonceInfo.getRequest_id();
                // The signed user value is phone. It has to match the mobile field for the
                // signature to cover the number being bound.
                String verify = RequestSigner.signNonce(nonce, phone, requestId);

                HashMap<String, Object> params = new HashMap<>();
                params.put("method", "bverify");
                params.put("access_token", accessToken);
                params.put("app_bundle", Urls.extraBaseUrl);
                params.put("request_id", requestId);
                params.put("verify", verify);
                params.put("mobile", phone);
                params.put("language", LanguageUtil.getDefaultLanguage());
                params.put("captcha_token", captchaToken);
                params.put("captcha_value", captchaValue);

                RequestBuilder request = new RequestBuilder();
                request.setForm(params);
                request.setUrl(api);
                request.setRequestTime(timestamp);
                HttpRequestBase.requestAsync(clientTag, request.build(), pType, callback);
            }
        }.execute();
    }

    /**
     * Unbinds the account's mail address; method, token and language go as form fields, with no
     * app_bundle.
     */
    @Override
    public <T extends BaseInfo> long unbindMail(String accessToken, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/user/mail";
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "unbind");
        params.put("access_token", accessToken);
        params.put("language", LanguageUtil.getDefaultLanguage());
        RequestBuilder builder = new RequestBuilder();
        builder.setForm(params);
        builder.setUrl(api);
        return HttpRequestBase.requestAsync(clientTag, builder.build(), pType, callback);
    }

    /**
     * Sends an unbind code for the account's mobile number with method ubverify, after fetching a
     * nonce. No phone number is taken; the account comes from the token.
     */
    @Override
    public <T extends BaseInfo> long sendMobileUnbindCode(String accessToken, String captchaToken, int captchaValue, Type pType, ResultCallback<Integer, T> callback) {
        return new NonceRequest(clientTag) {
            @Override
            protected void onNonceResult(NonceInfo nonceInfo, long timestamp, IOException e) {
                // Without a nonce the callback gets code -1 with the fetch exception and nothing
                // is sent.
                if (nonceInfo == null) {
                    dispatchFailure(-1, e, callback);
                    return;
                }

                String api = Urls.getBaseUrl() + "/user/mobile";
                String nonce = nonceInfo.getNonce();
                String requestId = nonceInfo.getRequest_id();
                // An empty string is passed where the other nonce calls pass the phone or mail,
                // because this request carries no user field.
                String verify = RequestSigner.signNonce(nonce, "", requestId);

                HashMap<String, Object> params = new HashMap<>();
                params.put("method", "ubverify");
                params.put("access_token", accessToken);
                params.put("app_bundle", Urls.extraBaseUrl);
                params.put("request_id", requestId);
                params.put("verify", verify);
                params.put("language", LanguageUtil.getDefaultLanguage());
                params.put("captcha_token", captchaToken);
                params.put("captcha_value", captchaValue);

                RequestBuilder request = new RequestBuilder();
                request.setForm(params);
                request.setUrl(api);
                request.setRequestTime(timestamp);

                HttpRequestBase.requestAsync(clientTag, request.build(), pType, callback);
            }
        }.execute();
    }

    /**
     * Sets the alarm switch for third-channel type 5 only: preferAlarm=true sends alarmSwitch 1
     * and false sends 0.
     */
    @Override
    public <T extends BaseInfo> long setAlarmSwitch(String accessToken, boolean preferAlarm, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/NewAppApi/ThirdChannelApi/setAlarmSwitch";

        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("accessToken", accessToken);
        bodyMap.put("type", 5);
        bodyMap.put("alarmSwitch", preferAlarm ? 1 : 0);
        RequestBuilder request = new RequestBuilder();
        request.setParams(bodyMap);
        request.setUrl(api);
        return HttpRequestBase.requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * General form of the alarm switch setter, where the caller picks the channel type and passes
     * the raw alarmSwitch int.
     */
    @Override
    public <T extends BaseInfo> long setAlarmSwitch(String accessToken, int type, int alarmSwitch, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/NewAppApi/ThirdChannelApi/setAlarmSwitch";

        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("accessToken", accessToken);
        bodyMap.put("alarmSwitch", alarmSwitch);
        bodyMap.put("type", type);
        RequestBuilder request = new RequestBuilder();
        request.setParams(bodyMap);
        request.setUrl(api);
        return HttpRequestBase.requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Sends no request and takes no callback. It posts event 54 with fromApi, topKey, uid and
     * topPriority and returns 0.
     */
    @Override
    public <T extends BaseInfo> long addDeviceTop(boolean fromApi, String topKey, String uid, int topPriority) {
        EventDispatcher.send(54, fromApi, topKey, uid, topPriority);
        return 0;
    }

    /**
     * Activates a phone registration with method pmactivate, sending the code and password once a
     * nonce has been fetched and signed with the phone.
     */
    @Override
    public <T extends BaseInfo> long register(String phone, String password, String code, Type pType, ResultCallback<Integer, T> callback) {
        return new NonceRequest(clientTag) {
            @Override
            protected void onNonceResult(NonceInfo nonceInfo, long timestamp, IOException e) {
                // Without a nonce the callback gets code -1 with the fetch exception, and the
                // activation request is never built.
                if (nonceInfo == null) {
                    dispatchFailure(-1, e, callback);
                    return;
                }

                String api = Urls.getBaseUrl() + "/user/user" + "?app_bundle=" + Urls.extraBaseUrl;

                RequestBuilder request = new RequestBuilder();
                request.setUrl(api);

                String requestId = nonceInfo.getRequest_id();
                String verify = RequestSigner.signNonce(nonceInfo.getNonce(), phone, requestId);
                HashMap<String, Object> params = new HashMap<>();
                params.put("method", "pmactivate");
                params.put("request_id", requestId);
                params.put("verify", verify);
                params.put("user", phone);
                params.put("code", code);
                // The password is sent as passed, with no EncryptionUtil.encode step here.
                params.put("password", password);

                request.setParams(params);
                request.setRequestTime(timestamp);

                HttpRequestBase.requestAsync(clientTag, request.build(), pType, callback);
            }
        }.execute();
    }

    /**
     * Pages through login records: start is the offset and count the page size, both sent as ints.
     * ClientTag.ESEE is the same tag as clientTag.
     */
    @Override
    public <T extends BaseInfo> long queryLoginRecords(String accessToken, int start, int count, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/NewAppApi/UserManagement/getLoginLogList";
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("start", start);
        params.put("count", count);
        RequestBuilder request = new RequestBuilder();
        request.setUrl(api);
        request.setParams(params);
        return requestAsync(JAHttpManager.ClientTag.ESEE, request.build(), pType, callback);
    }

    /**
     * Sets the wechat alarm option. isOpen is appended as an int as given, and accessToken goes in
     * unencoded.
     */
    @Override
    public <T extends BaseInfo> long setWechatOptions(String accessToken, int isOpen, Type pType, ResultCallback<Integer, T> callback) {
        String url =
                Urls.getBaseUrl() + "/wechat/wechat?method=setoptions" + "&access_token=" + accessToken + "&wechat_alarmswitch=" + isOpen;

        RequestBuilder request = new RequestBuilder();
        request.setUrl(url);
        return HttpRequestBase.requestAsync(clientTag, request.build(), pType,
                callback);
    }

    /**
     * Unbinds wechat with method=ubind and oauth_type=wechat in the query string.
     */
    @Override
    public <T extends BaseInfo> long unbindWechat(String accessToken, Type pType, ResultCallback<Integer, T> callback) {
        String url = Urls.getBaseUrl() + "/wechat/wechat?method=ubind&access_token=" + accessToken + "&oauth_type=wechat";

        RequestBuilder request = new RequestBuilder();
        request.setUrl(url);
        return HttpRequestBase.requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Unbinds the third channel of the given type through setParams.
     */
    @Override
    public <T extends BaseInfo> long unBindThirdChannel(String accessToken, int type, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/NewAppApi/ThirdChannelApi/unBindThirdChannel";

        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("accessToken", accessToken);
        bodyMap.put("type", type);
        RequestBuilder request = new RequestBuilder();
        request.setParams(bodyMap);
        request.setUrl(api);
        return HttpRequestBase.requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Sends no request. It posts event 50 with account, password and translateValue and returns 0;
     * callback is not passed on.
     */
    @Override
    public <T extends BaseInfo> long reportLogin(String account, String password, int translateValue, Type pType, ResultCallback<Integer, T> callback) {
        EventDispatcher.send(50, account, password, translateValue);
        return 0;
    }

    /**
     * Fixed-type form of unBindThirdChannel that always sends type 5.
     */
    @Override
    public <T extends BaseInfo> long unBindThirdChannel(String accessToken, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/NewAppApi/ThirdChannelApi/unBindThirdChannel";

        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("accessToken", accessToken);
        bodyMap.put("type", 5);
        RequestBuilder request = new RequestBuilder();
        request.setParams(bodyMap);
        request.setUrl(api);
        return HttpRequestBase.requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Binds third channel type 5 with the given code; appBundle is Urls.extraPath.
     */
    @Override
    public <T extends BaseInfo> long bindThirdChannel(String accessToken, String code, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/NewAppApi/ThirdChannelApi/bindThirdChannel";

        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("accessToken", accessToken);
        bodyMap.put("appBundle", Urls.extraPath);
        bodyMap.put("type", 5);
        bodyMap.put("code", code);
        RequestBuilder request = new RequestBuilder();
        request.setParams(bodyMap);
        request.setUrl(api);
        return HttpRequestBase.requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Confirms a mail unbind with the active code, sent as form fields.
     */
    @Override
    public <T extends BaseInfo> long unbindMailVerify(String accessToken, String activeCode, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/user/mail";

        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "unBindVerify");
        params.put("access_token", accessToken);
        params.put("active_code", activeCode);
        RequestBuilder request = new RequestBuilder();
        request.setForm(params);
        request.setUrl(api);
        return HttpRequestBase.requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Binds a third channel of the given type. Unlike bindThirdChannel, it also sends the
     * language.
     */
    @Override
    public <T extends BaseInfo> long bindPushToken(String accessToken, int type, String code, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/NewAppApi/ThirdChannelApi/bindThirdChannel";

        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("accessToken", accessToken);
        bodyMap.put("code", code);
        bodyMap.put("type", type);
        bodyMap.put("appBundle", Urls.extraPath);
        bodyMap.put("language", LanguageUtil.getDefaultLanguage());

        RequestBuilder request = new RequestBuilder();
        request.setParams(bodyMap);
        request.setUrl(api);
        return HttpRequestBase.requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Confirms a mail address with its active code and the bundle, sent as form fields.
     */
    @Override
    public <T extends BaseInfo> long verifyMailNumber(String accessToken, String activeCode, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/user/mail";

        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "verify_number");
        params.put("access_token", accessToken);
        params.put("active_code", activeCode);
        params.put("app_bundle", Urls.extraBaseUrl);
        RequestBuilder request = new RequestBuilder();
        request.setForm(params);
        request.setUrl(api);
        return HttpRequestBase.requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Sends no request and takes no callback. It posts event 55 with fromApi, topKey and uid and
     * returns 0.
     */
    @Override
    public <T extends BaseInfo> long removeDeviceTop(boolean fromApi, String topKey, String uid) {
        EventDispatcher.send(55, fromApi, topKey, uid);
        return 0;
    }

    /**
     * Binds or unbinds wechat on /wechat/wechat. isSet=true sends method=bind and false sends
     * method=ubind; the token and oauth_type are always sent.
     */
    @Override
    public <T extends BaseInfo> long setWechatBinding(String token, String openId, boolean isSet, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/wechat/wechat";

        HashMap<String, Object> params = new HashMap<>();
        params.put("method", isSet ? "bind" : "ubind");
        params.put("access_token", token);
        // Only a bind adds extra fields: openid when present and wachat_type 1. An unbind sends
        // just method, access_token and oauth_type.
        if (isSet) {
            // TextUtils.isEmpty is true for both null and "", so in either case the openid key is
            // left out rather than sent empty.
            if (!TextUtils.isEmpty(openId)) {
                params.put("openid", openId);
            }
            params.put("wachat_type", 1);
        }
        params.put("oauth_type", "wechat");

        RequestBuilder request = new RequestBuilder();
        request.setForm(params);
        request.setUrl(api);
        return requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Checks for an app update against Urls.getUpdateUrl(), not the base URL. Version, bundle and
     * language go in the query string.
     */
    @Override
    public <T extends BaseInfo> long checkAppVersion(String version, List<Integer> frameTypes, Type pType, ResultCallback<Integer, T> callback) {

        String language = LanguageUtil.getDefaultLanguage();
        try {
            // Underscores become hyphens, so "zh_CN" is sent as "zh-CN". If the language is null,
            // the exception is caught and printed, and null is appended to the URL as "null".
            language = language.replace("_", "-");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String updateUrl = Urls.getUpdateUrl() + "?oem=oem&platform=android_mobile&version=" + version +
                "&app_bundle=" + Urls.extraPath + "&language=" + language;

        // The list is appended only when it has entries, using its toString form. For the usual
        // list types, [1, 2] becomes market_id_list=[1, 2], unencoded.
        if (frameTypes != null && frameTypes.size() > 0) {
            updateUrl += ("&market_id_list=" + frameTypes.toString());
        }

        RequestBuilder r = new RequestBuilder();
        r.setUrl(updateUrl);
        return HttpRequestBase.requestAsync(clientTag, r.build(), pType, callback);
    }

    /**
     * Deletes and clears the account, signing accessToken and appBundle. This endpoint gets
     * Urls.extraPath as appBundle.
     */
    @Override
    public <T extends BaseInfo> long cancelAccount(String token, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/NewAppApi/UserManagement/deleteAndClearAccount";

        // Sorted order gives the signed string accessToken<token>appBundle<path>; the same two
        // values must be sent below.
        Map<String, String> signParams = new TreeMap<>();
        signParams.put("accessToken", token);
        signParams.put("appBundle", Urls.extraPath);

        StringBuilder sign = new StringBuilder();
        for (Map.Entry<String, String> entry : signParams.entrySet()) {
            sign.append(entry.getKey()).append(entry.getValue());
        }
        String signString = EncryptionUtil.sign(3, sign.toString());

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("accessToken", token);
        paramsMap.put("appBundle", Urls.extraPath);
        paramsMap.put("sign", signString);
        RequestBuilder request = new RequestBuilder();

        request.setParams(paramsMap);
        request.setUrl(api);
        return requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Fetches advert URLs, building the query from the bundle, platform and app version, then a
     * language, and optionally device ids and a position.
     */
    @Override
    public <T extends BaseInfo> long requestAdvUrls(String token, String pos, Type pType, ResultCallback<Integer, T> callback) {
        String url = Urls.getBaseUrl() +
                "/app_adv/adv" +
                "?method=get" +
                "&app_bound=" + Urls.extraPath +
                "&platform=android" +
                "&app_version=" + DeviceInfo.getAppVersion();
        String deviceDefaultLanguage = LanguageUtil.getDefaultLanguage();
        String localLanguage = Locale.getDefault().getLanguage();

        // When isEnableShow() on that style is false, the default language is used. When it is
        // true, an "en_GB" default paired with a non-"en" system locale sends the locale language
        // instead: default "en_GB" with locale "fr" sends language=fr. Every other case sends the
        // default.
        if (!JAODMManager.mJAODMManager.getJaMe().getYiShunXiangStyle().isEnableShow()) {
            url += "&language=" + LanguageUtil.getDefaultLanguage();
        } else if ("en_GB".equals(deviceDefaultLanguage) && !"en".equals(localLanguage)) {
            url += "&language=" + localLanguage;
        } else {
            url += ("&language=" + LanguageUtil.getDefaultLanguage());
        }

        // token is sent under device_ids and is left out when null or empty.
        if (!TextUtils.isEmpty(token)) {
            url += ("&device_ids=" + token);
        }

        // pos is appended only when non-empty, so a null or empty position sends no pos key.
        if (!TextUtils.isEmpty(pos)) {
            url += ("&pos=" + pos);
        }

        RequestBuilder builder = new RequestBuilder();
        builder.setUrl(url);
        return requestAsync(clientTag, builder.build(), pType, callback);
    }

    /**
     * Reads the account's bindings via method getUserBind, sending method and token as form
     * fields.
     */
    @Override
    public <T extends BaseInfo> long getUserBind(String accessToken, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/user/user";
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "getUserBind");
        params.put("access_token", accessToken);
        RequestBuilder request = new RequestBuilder();
        request.setForm(params);
        request.setUrl(api);
        return requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Fetches a login endpoint URL. version is sent under real_bundle and language under
     * phone_typ, and the full URL is logged before sending.
     */
    @Override
    public <T extends BaseInfo> long getCognitoUrl(String version, String language, Type pType, ResultCallback<Integer, T> callback) {
        String url = Urls.getBaseUrl() + "/cognito/login/endPoint" + "?real_bundle=" + version + "&phone_typ=" + language;
        Log.i("EseeUserController", "getCognitoUrl: ------>url:" + url);
        RequestBuilder builder = new RequestBuilder();
        builder.setUrl(url);
        return HttpRequestBase.requestAsync(JAHttpManager.ClientTag.ESEE, builder.build(), pType, callback);
    }

    /**
     * Asks for the customer feedback reply status of the account, sending the token through
     * setParams.
     */
    @Override
    public <T extends BaseInfo> long getReplyStatus(String accessToken, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/NewAppApi/CustomerFeedback/getCustomerFeedbackReplyStatus";

        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("accessToken", accessToken);
        RequestBuilder request = new RequestBuilder();
        request.setParams(bodyMap);
        request.setUrl(api);
        return requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Delegates to getPushParams with type 5, so it hits the isBindThirdChannel endpoint for that
     * channel type.
     */
    @Override
    public <T extends BaseInfo> long isBindThirdChannel(String accessToken, Type pType, ResultCallback<Integer, T> callback) {
        return getPushParams(accessToken, 5, pType, callback);
    }

    /**
     * Sends a verify code to the given email for a third-channel binding, along with bundle and
     * language.
     */
    @Override
    public <T extends BaseInfo> long sendThirdChannelVerifyCode(String accessToken, String email, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/NewAppApi/ThirdChannelApi/sendVerifyCode";

        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("accessToken", accessToken);
        bodyMap.put("appBundle", Urls.extraPath);
        bodyMap.put("email", email);
        bodyMap.put("language", LanguageUtil.getDefaultLanguage());
        RequestBuilder request = new RequestBuilder();
        request.setParams(bodyMap);

        request.setUrl(api);
        return requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Reads the alarm switch for third-channel type 5; the overload below takes any type.
     */
    @Override
    public <T extends BaseInfo> long getAlarmSwitch(String accessToken, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/NewAppApi/ThirdChannelApi/getAlarmSwitch";

        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("accessToken", accessToken);
        bodyMap.put("type", 5);

        RequestBuilder request = new RequestBuilder();
        request.setParams(bodyMap);
        request.setUrl(api);
        return requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Asks for the account's method=lasttime value, with the token appended unencoded to the query
     * string.
     */
    @Override
    public <T extends BaseInfo> long getLastTime(String accessToken, Type pType, ResultCallback<Integer, T> callback) {
        String url = Urls.getBaseUrl() + "/user/user" + "?method=lasttime&access_token="
                + accessToken;

        RequestBuilder r = new RequestBuilder();
        r.setUrl(url);
        return HttpRequestBase.requestAsync(clientTag, r.build(), pType, callback);
    }

    /**
     * Reads the alarm switch for the given third-channel type.
     */
    @Override
    public <T extends BaseInfo> long getAlarmSwitch(String accessToken, int type, Type pType, ResultCallback<Integer, T> callback) {
        String api = Urls.getBaseUrl() + "/NewAppApi/ThirdChannelApi/getAlarmSwitch";

        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("accessToken", accessToken);
        bodyMap.put("type", type);
        RequestBuilder request = new RequestBuilder();
        request.setParams(bodyMap);
        request.setUrl(api);
        return requestAsync(clientTag, request.build(), pType, callback);
    }

    /**
     * Fetches the account's user info with method=getuserinfo, passing the token in the query
     * string without URI encoding.
     */
    @Override
    public <T extends BaseInfo> long getUserInfo(String accessToken, Type pType, ResultCallback<Integer, T> callback) {
        RequestBuilder builder = new RequestBuilder();
        builder.setUrl(Urls.getBaseUrl() + "/user/user?method=getuserinfo&access_token=" + accessToken);
        return requestAsync(clientTag, builder.build(), pType, callback);
    }
}
