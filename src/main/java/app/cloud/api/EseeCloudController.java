/*
 * Builds and sends the app's cloud-storage, payment, promotion and ad-exposure calls to the open
 * API base URL, and signs short-lived object-storage links. Most methods follow one of two paths.
 * The direct path fills a parameter map, wraps it in a RequestBuilder and hands it to
 * HttpRequestBase.requestAsync. The nonce path subclasses NonceRequest and calls execute(); its
 * onNonceResult then signs the received nonce, builds the real request carrying the nonce's
 * request_id and request time, and sends it. Every request carries the ESEE client tag. No mutable
 * state is kept; tokens, bundle and language are read afresh on each call.
 */
package app.cloud.api;

import app.cloud.Urls;
import app.startup.AppInit;
import app.device.api.ApiRequest;
import app.device.api.HttpRequestBase;
import app.cloud.nonce.NonceRequest;
import lib.http.client.config.sign.RequestSigner;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.http.request.RequestBuilder;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.StsChannelInfo;
import com.dalvafen.http.pojo.nonce.NonceInfo;
import com.dalvafen.http.utils.LanguageUtil;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.AppUtils;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;

public class EseeCloudController extends ApiRequest {
    /**
     * Client tag passed to every NonceRequest and every requestAsync call in this class, so all
     * traffic built here goes through the same ESEE client configuration.
     */
    private final static JAHttpManager.ClientTag clientTag = JAHttpManager.ClientTag.ESEE;

    /**
     * Direct request: the access token comes from UserPreferences at call time, not from the
     * caller. payment_id is added only when TextUtils.isEmpty reports it non-empty, so null and ""
     * both leave the key out entirely. The long result is whatever requestAsync returns, passed
     * back unchanged.
     */
    @Override
    public <T extends BaseInfo> long cloudPreEntrust(String orderId, int platform, int tradeType, String paymentId, Type type, ResultCallback<Integer, T> resultCallback) {
        String url = Urls.getOpenApiBaseUrl() + "/NewAppApi/Payment/cloudPreEntrust";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessToken", UserPreferences.getInstance().getAccessToken());
        params.put("order_id", orderId);
        params.put("platform", platform);
        params.put("trade_type", tradeType);
        params.put("language", LanguageUtil.getCloudLanguage());
        params.put("os_type", 1);
        // An empty or null payment id means the server sees no payment_id key at all, rather than
        // a blank value.
        if (!TextUtils.isEmpty(paymentId)) {
            params.put("payment_id", paymentId);
        }
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setUrl(url);
        requestBuilder.setParams(params);
        return HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
    }

    /**
     * Same shape as cloudPreEntrust but keyed by order_num. payment_id is put unconditionally, so
     * a null or empty paymentId is still placed in the map as that value.
     */
    @Override
    public <T extends BaseInfo> long cardPackagePreEntrust(String orderNum, int platform, int tradeType, String paymentId, Type type, ResultCallback<Integer, T> resultCallback) {
        String url = Urls.getOpenApiBaseUrl() + "/NewAppApi/Payment/cardPackagePreEntrust";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessToken", UserPreferences.getInstance().getAccessToken());
        params.put("order_num", orderNum);
        params.put("platform", platform);
        params.put("trade_type", tradeType);
        params.put("language", LanguageUtil.getCloudLanguage());
        params.put("os_type", 1);
        params.put("payment_id", paymentId);
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setUrl(url);
        requestBuilder.setParams(params);
        return HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
    }

    /**
     * Identical parameters to cardPackagePreEntrust against a different endpoint; the two differ
     * only in URL, so a change to one parameter set usually has to be mirrored in the other.
     */
    @Override
    public <T extends BaseInfo> long cardPackageContractOrder(String orderNum, int platform, int tradeType, String paymentId, Type type, ResultCallback<Integer, T> resultCallback) {
        String url = Urls.getOpenApiBaseUrl() + "/NewAppApi/Payment/cardPackageContractOrder";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessToken", UserPreferences.getInstance().getAccessToken());
        params.put("order_num", orderNum);
        params.put("platform", platform);
        params.put("trade_type", tradeType);
        params.put("language", LanguageUtil.getCloudLanguage());
        params.put("os_type", 1);
        params.put("payment_id", paymentId);
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setUrl(url);
        requestBuilder.setParams(params);
        return HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
    }

    /**
     * Nonce path. The long returned is the result of execute() on the NonceRequest, not of the
     * second request sent later from the callback. The callback's own requestAsync return value is
     * discarded, so the caller cannot get the final request's handle.
     */
    @Override
    public <T extends BaseInfo> long getTempToken(String appBundle, String accessToken, String eseeId, String channel, Type type, ResultCallback<Integer, T> resultCallback) {
        return new NonceRequest(clientTag) {

            @Override
            protected void onNonceResult(NonceInfo nonceInfo, long requestTime, IOException exception) {
                // A null NonceInfo means the nonce fetch failed. The failure goes to the caller's
                // callback with code -1 and the IOException, which may itself be null. The method
                // then returns, so no token request is sent. The same guard appears in every
                // nonce-path method below.
                if (nonceInfo == null) {
                    HttpRequestBase.dispatchFailure(-1, exception, resultCallback);
                    return;
                }
                // The verify value binds the nonce, this device's eseeId and the request_id
                // together. The same request_id is also sent as a parameter, so both must come
                // from the same NonceInfo.
                String verify = RequestSigner.signNonceWithEseeId(nonceInfo.getNonce(), eseeId, nonceInfo.getRequest_id());
                String url = Urls.getOpenApiBaseUrl() + "/cloud/tmptoken";
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("method", "gettoken");
                params.put("verify", verify);
                // appBundle here is the caller's value. Several other methods send Urls.extraPath
                // under the same key instead.
                params.put("app_bundle", appBundle);
                params.put("request_id", nonceInfo.getRequest_id());
                params.put("access_token", accessToken);
                params.put("eseeid", eseeId);
                params.put("channel", channel);
                RequestBuilder requestBuilder = new RequestBuilder();
                requestBuilder.setUrl(url);
                requestBuilder.setParams(params);
                // Carries the requestTime handed to onNonceResult into the built request. Every
                // nonce-path method does this; the direct-path methods never set it.
                requestBuilder.setRequestTime(requestTime);
                HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
            }
        }.execute();
    }

    /**
     * Synchronous, unlike every other method here: no network callback and no client tag. A fresh
     * OSSClient is built from the STS access key, secret, security token and endpoint on each
     * call. The result is a URL string for objectKey in the STS bucket.
     */
    @Override
    public String getPresignedObjectUrl(Context context, StsChannelInfo stsChannelInfo, String objectKey) {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(stsChannelInfo.getAccessKeyId(), stsChannelInfo.getAccessKeySecret(), stsChannelInfo.getSecurityToken());
        OSS aliOSSClient = new OSSClient(context, stsChannelInfo.getEndpoint(), credentialProvider);
        String signedUrl = null;
        try {
            // link expires after 30 minutes
            signedUrl = aliOSSClient.presignConstrainedObjectURL(stsChannelInfo.getBucket(), objectKey, 30 * 60);
        } catch (ClientException e) {
            // A ClientException is only printed, not rethrown, so the failure reaches the caller
            // only as a null result.
            e.printStackTrace();
        }
        // Null when presigning threw. Callers must check for null before using the link.
        return signedUrl;
    }

    /**
     * Nonce path for the WeChat pay order signature. The verify value uses signNonce without an
     * eseeId, as no device is involved.
     */
    @Override
    public <T extends BaseInfo> long getWeChatPayOrderSign(String appBundle, String orderId, Type type, ResultCallback<Integer, T> resultCallback) {
        return new NonceRequest(clientTag) {
            @Override
            protected void onNonceResult(NonceInfo nonceInfo, long requestTime, IOException exception) {
                if (nonceInfo == null) {
                    HttpRequestBase.dispatchFailure(-1, exception, resultCallback);
                    return;
                }
                String verify = RequestSigner.signNonce(nonceInfo.getNonce(), nonceInfo.getRequest_id());
                String url = Urls.getOpenApiBaseUrl() + "/cloud/wxpay";
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("method", "orderSign");
                params.put("verify", verify);
                params.put("app_bundle", appBundle);
                params.put("request_id", nonceInfo.getRequest_id());
                params.put("order_id", orderId);
                // pay_type is fixed at 1 for every call; the caller cannot choose it.
                params.put("pay_type", 1);
                RequestBuilder requestBuilder = new RequestBuilder();
                requestBuilder.setUrl(url);
                requestBuilder.setParams(params);
                requestBuilder.setRequestTime(requestTime);
                HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
            }
        }.execute();
    }

    /**
     * One method serves both directions. The bind flag selects the method name "bind" or "unbind";
     * every other parameter is the same for both.
     */
    @Override
    public <T extends BaseInfo> long bindOssCloud(String accessToken, String eseeId, String channel, boolean bind, Type type, ResultCallback<Integer, T> resultCallback) {
        return new NonceRequest(clientTag) {
            @Override
            protected void onNonceResult(NonceInfo nonceInfo, long requestTime, IOException exception) {
                if (nonceInfo == null) {
                    HttpRequestBase.dispatchFailure(-1, exception, resultCallback);
                    return;
                }
                String verify = RequestSigner.signNonceWithEseeId(nonceInfo.getNonce(), eseeId, nonceInfo.getRequest_id());
                String url = Urls.getOpenApiBaseUrl() + "/cloud/osscloud";
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("method", bind ? "bind" : "unbind");
                params.put("verify", verify);
                // app_bundle comes from Urls.extraPath, not from a caller argument.
                params.put("app_bundle", Urls.extraPath);
                params.put("request_id", nonceInfo.getRequest_id());
                params.put("access_token", accessToken);
                params.put("eseeid", eseeId);
                params.put("channel", channel);
                RequestBuilder requestBuilder = new RequestBuilder();
                requestBuilder.setUrl(url);
                requestBuilder.setParams(params);
                requestBuilder.setRequestTime(requestTime);
                HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
            }
        }.execute();
    }

    /**
     * Direct request using the caller's accessToken rather than the stored one. Its keys are
     * camelCase (orderNum, appBundle), unlike the snake_case keys of the /cloud endpoints.
     */
    @Override
    public <T extends BaseInfo> long queryLinkVisualOrder(String accessToken, String orderNum, int platform, Type type, ResultCallback<Integer, T> resultCallback) {
        String url = Urls.getOpenApiBaseUrl() + "/NewAppApi/LinkVisualApi/orderQuery";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessToken", accessToken);
        params.put("orderNum", orderNum);
        params.put("platform", platform);
        params.put("appBundle", Urls.extraPath);
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setUrl(url);
        requestBuilder.setParams(params);
        return HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
    }

    /**
     * Twin of getWeChatPayOrderSign: same URL and parameters, with the method name "orderquery"
     * instead of "orderSign". A change to one usually belongs in both.
     */
    @Override
    public <T extends BaseInfo> long queryWeChatPayOrder(String appBundle, String orderId, Type type, ResultCallback<Integer, T> resultCallback) {
        return new NonceRequest(clientTag) {
            @Override
            protected void onNonceResult(NonceInfo nonceInfo, long requestTime, IOException exception) {
                if (nonceInfo == null) {
                    HttpRequestBase.dispatchFailure(-1, exception, resultCallback);
                    return;
                }
                String verify = RequestSigner.signNonce(nonceInfo.getNonce(), nonceInfo.getRequest_id());
                String url = Urls.getOpenApiBaseUrl() + "/cloud/wxpay";
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("method", "orderquery");
                params.put("verify", verify);
                params.put("app_bundle", appBundle);
                params.put("request_id", nonceInfo.getRequest_id());
                params.put("order_id", orderId);
                params.put("pay_type", 1);
                RequestBuilder requestBuilder = new RequestBuilder();
                requestBuilder.setUrl(url);
                requestBuilder.setParams(params);
                requestBuilder.setRequestTime(requestTime);
                HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
            }
        }.execute();
    }

    /**
     * No access token is sent. The request is authenticated only by the sign value computed from
     * the other parameters.
     */
    @Override
    public <T extends BaseInfo> long getAdExposureRatio(String adPosition, Type type, ResultCallback<Integer, T> resultCallback) {
        String url = Urls.getOpenApiBaseUrl() + "/NewAppApi/ThirdAdAppApi/adExposureRatioControl";
        String appBound = Urls.extraPath;
        // This uses the default language, not the cloud language most other methods send.
        String appLanguage = LanguageUtil.getDefaultLanguage();
        String appVersion = AppUtils.getAppVersion(AppInit.getContext());
        // The signed text joins each key with its value in alphabetical key order: adPosition,
        // appBound, appLanguage, appVersion, osType. For adPosition "A1" it begins
        // "adPositionA1appBound" followed by Urls.extraPath, and it ends with "osType1", since the
        // int 1 is concatenated as text. Any parameter added, renamed or changed below must be
        // changed here too, or the sign will no longer match the values sent.
        String sign = EncryptionUtil.getSign(1, "adPosition" + adPosition + "appBound" + appBound + "appLanguage" + appLanguage + "appVersion" + appVersion + "osType" + 1);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("adPosition", adPosition);
        params.put("appBound", appBound);
        params.put("appLanguage", appLanguage);
        params.put("appVersion", appVersion);
        params.put("osType", 1);
        params.put("sign", sign);
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setUrl(url);
        requestBuilder.setParams(params);
        return HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
    }

    /**
     * Nonce path. It sends the same device fields (eseeid, channel, access_token) as bindOssCloud,
     * with the method name "trial" and app_bundle taken from Urls.extraPath.
     */
    @Override
    public <T extends BaseInfo> long trialCloudService(String accessToken, String eseeId, String channel, Type type, ResultCallback<Integer, T> resultCallback) {
        return new NonceRequest(clientTag) {
            @Override
            protected void onNonceResult(NonceInfo nonceInfo, long requestTime, IOException exception) {
                if (nonceInfo == null) {
                    HttpRequestBase.dispatchFailure(-1, exception, resultCallback);
                    return;
                }
                String verify = RequestSigner.signNonceWithEseeId(nonceInfo.getNonce(), eseeId, nonceInfo.getRequest_id());
                String url = Urls.getOpenApiBaseUrl() + "/cloud/osscloud";
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("method", "trial");
                params.put("verify", verify);
                params.put("app_bundle", Urls.extraPath);
                params.put("request_id", nonceInfo.getRequest_id());
                params.put("access_token", accessToken);
                params.put("eseeid", eseeId);
                params.put("channel", channel);
                RequestBuilder requestBuilder = new RequestBuilder();
                requestBuilder.setUrl(url);
                requestBuilder.setParams(params);
                requestBuilder.setRequestTime(requestTime);
                // keep the access token out of the log
                HashMap<String, Object> logParams = new HashMap<String, Object>(params);
                logParams.remove("access_token");
                // Logs every remaining parameter, including verify and request_id.
                Log.d("EseeCloudController", "getMessageNonce: trialDevice-->" + logParams);
                HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
            }
        }.execute();
    }

    /**
     * Nonce path. The result text and resultStatus are passed through unchanged for the server to
     * check, together with the order id and the caller's access token.
     */
    @Override
    public <T extends BaseInfo> long checkAlipayPayment(String appBundle, String accessToken, String orderId, String result, int resultStatus, Type type, ResultCallback<Integer, T> resultCallback) {
        return new NonceRequest(clientTag) {
            @Override
            protected void onNonceResult(NonceInfo nonceInfo, long requestTime, IOException exception) {
                if (nonceInfo == null) {
                    HttpRequestBase.dispatchFailure(-1, exception, resultCallback);
                    return;
                }
                // Only signNonce is used, as in the other payment methods; eseeid is neither
                // signed nor sent.
                String verify = RequestSigner.signNonce(nonceInfo.getNonce(), nonceInfo.getRequest_id());
                String url = Urls.getOpenApiBaseUrl() + "/cloud/alipay";
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("method", "pay_check");
                params.put("verify", verify);
                params.put("app_bundle", appBundle);
                params.put("request_id", nonceInfo.getRequest_id());
                params.put("access_token", accessToken);
                params.put("order_id", orderId);
                params.put("result", result);
                params.put("resultStatus", resultStatus);
                RequestBuilder requestBuilder = new RequestBuilder();
                requestBuilder.setUrl(url);
                requestBuilder.setParams(params);
                requestBuilder.setRequestTime(requestTime);
                HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
            }
        }.execute();
    }

    /**
     * Binds a cloud channel to a device. The channel goes under the key "cloudChannel", not
     * "channel" as in bindOssCloud or "channels" as in cloudUnBind, so the keys are not
     * interchangeable between these methods.
     */
    @Override
    public <T extends BaseInfo> long cloudBind(String accessToken, String eseeId, String cloudChannel, Type type, ResultCallback<Integer, T> resultCallback) {
        return new NonceRequest(clientTag) {
            @Override
            protected void onNonceResult(NonceInfo nonceInfo, long requestTime, IOException exception) {
                if (nonceInfo == null) {
                    HttpRequestBase.dispatchFailure(-1, exception, resultCallback);
                    return;
                }
                String verify = RequestSigner.signNonceWithEseeId(nonceInfo.getNonce(), eseeId, nonceInfo.getRequest_id());
                String url = Urls.getOpenApiBaseUrl() + "/cloud/osscloud";
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("method", "cloudBind");
                params.put("app_bundle", Urls.extraPath);
                params.put("verify", verify);
                params.put("request_id", nonceInfo.getRequest_id());
                params.put("eseeid", eseeId);
                params.put("access_token", accessToken);
                params.put("cloudChannel", cloudChannel);
                RequestBuilder requestBuilder = new RequestBuilder();
                requestBuilder.setUrl(url);
                requestBuilder.setParams(params);
                requestBuilder.setRequestTime(requestTime);
                HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
            }
        }.execute();
    }

    /**
     * Unlike cloudBind, app_bundle comes from the caller's appBundle rather than Urls.extraPath.
     * The channels string is sent as given, with no splitting or checking.
     */
    @Override
    public <T extends BaseInfo> long cloudUnBind(String appBundle, String accessToken, String eseeId, String channels, Type type, ResultCallback<Integer, T> resultCallback) {
        return new NonceRequest(clientTag) {
            @Override
            protected void onNonceResult(NonceInfo nonceInfo, long requestTime, IOException exception) {
                if (nonceInfo == null) {
                    HttpRequestBase.dispatchFailure(-1, exception, resultCallback);
                    return;
                }
                String verify = RequestSigner.signNonceWithEseeId(nonceInfo.getNonce(), eseeId, nonceInfo.getRequest_id());
                String url = Urls.getOpenApiBaseUrl() + "/cloud/osscloud";
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("method", "cloudUnBind");
                params.put("verify", verify);
                params.put("app_bundle", appBundle);
                params.put("request_id", nonceInfo.getRequest_id());
                params.put("eseeid", eseeId);
                params.put("channels", channels);
                params.put("access_token", accessToken);
                RequestBuilder requestBuilder = new RequestBuilder();
                requestBuilder.setUrl(url);
                requestBuilder.setParams(params);
                requestBuilder.setRequestTime(requestTime);
                HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
            }
        }.execute();
    }

    /**
     * Direct request using the stored access token. goodsId and promoType are sent as ints and
     * speType as a string, all unchecked.
     */
    @Override
    public <T extends BaseInfo> long createFreeCloudService(int goodsId, String eseeId, String channel, String speType, int promoType, Type type, ResultCallback<Integer, T> resultCallback) {
        String url = Urls.getOpenApiBaseUrl() + "/NewAppApi/OssCloudGoods/createFreeCloudService";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessToken", UserPreferences.getInstance().getAccessToken());
        params.put("appBundle", Urls.extraPath);
        params.put("goodsId", goodsId);
        params.put("eseeid", eseeId);
        params.put("channel", channel);
        params.put("speType", speType);
        params.put("promoType", promoType);
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setUrl(url);
        requestBuilder.setParams(params);
        return HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
    }

    /**
     * Same device and promo fields as createFreeCloudService, but keyed by activityCode instead of
     * goodsId, against the activity endpoint.
     */
    @Override
    public <T extends BaseInfo> long participateActivity(String activityCode, String eseeId, String channel, String speType, int promoType, Type type, ResultCallback<Integer, T> resultCallback) {
        String url = Urls.getOpenApiBaseUrl() + "/NewAppApi/OssCloudGoods/activityParticipate";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessToken", UserPreferences.getInstance().getAccessToken());
        params.put("appBundle", Urls.extraPath);
        params.put("activityCode", activityCode);
        params.put("eseeid", eseeId);
        params.put("channel", channel);
        params.put("speType", speType);
        params.put("promoType", promoType);
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setUrl(url);
        requestBuilder.setParams(params);
        return HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
    }

    /**
     * Direct request. It uses the caller's accessToken and sends no language, channel or promo
     * fields.
     */
    @Override
    public <T extends BaseInfo> long createLinkVisualFreeOrder(String accessToken, String eseeId, int goodsId, Type type, ResultCallback<Integer, T> resultCallback) {
        String url = Urls.getOpenApiBaseUrl() + "/NewAppApi/LinkVisualApi/createFreeOrder";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessToken", accessToken);
        params.put("eseeid", eseeId);
        params.put("appBundle", Urls.extraPath);
        params.put("goodsId", goodsId);
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setUrl(url);
        requestBuilder.setParams(params);
        return HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
    }

    /**
     * Nonce path. No access token or device id is sent, so the verify value from signNonce and
     * request_id are the only proof attached to this list request.
     */
    @Override
    public <T extends BaseInfo> long getCustomList(String realBundle, Type type, ResultCallback<Integer, T> resultCallback) {
        return new NonceRequest(clientTag) {

            @Override
            protected void onNonceResult(NonceInfo nonceInfo, long requestTime, IOException exception) {
                if (nonceInfo == null) {
                    HttpRequestBase.dispatchFailure(-1, exception, resultCallback);
                    return;
                }

                String verify = RequestSigner.signNonce(nonceInfo.getNonce(), nonceInfo.getRequest_id());
                String url = Urls.getOpenApiBaseUrl() + "/custom/clist";
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("method", "list");
                params.put("verify", verify);
                params.put("request_id", nonceInfo.getRequest_id());
                params.put("real_bundle", realBundle);
                params.put("os_type", 1);
                // The app version is read inside the callback, that is, when the nonce arrives,
                // not when getCustomList is called.
                params.put("app_version", AppUtils.getAppVersion(AppInit.getContext()));

                RequestBuilder requestBuilder = new RequestBuilder();
                requestBuilder.setUrl(url);
                requestBuilder.setParams(params);
                requestBuilder.setRequestTime(requestTime);
                HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
            }
        }.execute();
    }

    /**
     * eseeIds is a single string sent as given under "eseeids"; any joining of several ids is up
     * to the caller.
     */
    @Override
    public <T extends BaseInfo> long getActivityDetail(String activityCode, int activityType, String eseeIds, Type type, ResultCallback<Integer, T> resultCallback) {
        String url = Urls.getOpenApiBaseUrl() + "/NewAppApi/OssCloudGoods/activityDetailGet";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessToken", UserPreferences.getInstance().getAccessToken());
        params.put("appBundle", Urls.extraPath);
        params.put("language", LanguageUtil.getCloudLanguage());
        params.put("activityCode", activityCode);
        params.put("activityType", activityType);
        params.put("eseeids", eseeIds);
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setUrl(url);
        requestBuilder.setParams(params);
        return HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
    }

    /**
     * Alipay twin of getWeChatPayOrderSign: same method name "orderSign" and the same fixed
     * pay_type 1, against the alipay endpoint.
     */
    @Override
    public <T extends BaseInfo> long getAlipayOrderSign(String appBundle, String orderId, Type type, ResultCallback<Integer, T> resultCallback) {
        return new NonceRequest(clientTag) {
            @Override
            protected void onNonceResult(NonceInfo nonceInfo, long requestTime, IOException exception) {
                if (nonceInfo == null) {
                    HttpRequestBase.dispatchFailure(-1, exception, resultCallback);
                    return;
                }
                String verify = RequestSigner.signNonce(nonceInfo.getNonce(), nonceInfo.getRequest_id());
                String url = Urls.getOpenApiBaseUrl() + "/cloud/alipay";
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("method", "orderSign");
                params.put("verify", verify);
                params.put("app_bundle", appBundle);
                params.put("request_id", nonceInfo.getRequest_id());
                params.put("order_id", orderId);
                params.put("pay_type", 1);
                RequestBuilder requestBuilder = new RequestBuilder();
                requestBuilder.setUrl(url);
                requestBuilder.setParams(params);
                requestBuilder.setRequestTime(requestTime);
                HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
            }
        }.execute();
    }

    /**
     * Nonce path. It is signed with signNonce, not the eseeId variant, because no device id is
     * part of this request.
     */
    @Override
    public <T extends BaseInfo> long getEseeCloudList(String accessToken, String cloudId, Type type, ResultCallback<Integer, T> resultCallback) {
        return new NonceRequest(clientTag) {
            @Override
            protected void onNonceResult(NonceInfo nonceInfo, long requestTime, IOException exception) {
                if (nonceInfo == null) {
                    HttpRequestBase.dispatchFailure(-1, exception, resultCallback);
                    return;
                }

                String verify = RequestSigner.signNonce(nonceInfo.getNonce(), nonceInfo.getRequest_id());
                String url = Urls.getOpenApiBaseUrl() + "/cloud/osscloud";
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("method", "eseeCloudList");
                params.put("verify", verify);
                params.put("app_bundle", Urls.extraPath);
                params.put("request_id", nonceInfo.getRequest_id());
                params.put("access_token", accessToken);
                params.put("language", LanguageUtil.getCloudLanguage());

                // cloud_id is added only for a non-null, non-empty cloudId. Null and "" both leave
                // the key out, the same test TextUtils.isEmpty makes in cloudPreEntrust.
                if (cloudId != null && cloudId.length() > 0) {
                    params.put("cloud_id", cloudId);
                }
                RequestBuilder requestBuilder = new RequestBuilder();
                requestBuilder.setUrl(url);
                requestBuilder.setParams(params);
                requestBuilder.setRequestTime(requestTime);
                HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
            }
        }.execute();
    }

    /**
     * Nonce path. The eseeId both goes into the verify value and is sent as eseeid, so the two
     * always come from the same argument.
     */
    @Override
    public <T extends BaseInfo> long getCloudStatus(String accessToken, String eseeId, Type type, ResultCallback<Integer, T> resultCallback) {
        return new NonceRequest(clientTag) {
            @Override
            protected void onNonceResult(NonceInfo nonceInfo, long requestTime, IOException exception) {
                if (nonceInfo == null) {
                    HttpRequestBase.dispatchFailure(-1, exception, resultCallback);
                    return;
                }
                String verify = RequestSigner.signNonceWithEseeId(nonceInfo.getNonce(), eseeId, nonceInfo.getRequest_id());
                String url = Urls.getOpenApiBaseUrl() + "/cloud/osscloud";
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("method", "status");
                params.put("verify", verify);
                params.put("app_bundle", Urls.extraPath);
                params.put("request_id", nonceInfo.getRequest_id());
                params.put("access_token", accessToken);
                params.put("eseeid", eseeId);
                RequestBuilder requestBuilder = new RequestBuilder();
                requestBuilder.setUrl(url);
                requestBuilder.setParams(params);
                requestBuilder.setRequestTime(requestTime);
                HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
            }
        }.execute();
    }

    /**
     * Language goes under "goodsLanguage" here, not "language"; getCloudGoodsList uses the same
     * key.
     */
    @Override
    public <T extends BaseInfo> long getFreeCloudGoods(String eseeIds, Type type, ResultCallback<Integer, T> resultCallback) {
        String url = Urls.getOpenApiBaseUrl() + "/NewAppApi/OssCloudGoods/getFreeCloudGoods";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessToken", UserPreferences.getInstance().getAccessToken());
        params.put("appBundle", Urls.extraPath);
        params.put("goodsLanguage", LanguageUtil.getCloudLanguage());
        params.put("eseeids", eseeIds);
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setUrl(url);
        requestBuilder.setParams(params);
        return HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
    }

    /**
     * Takes no arguments beyond the response type and callback. The token, language and bundle are
     * all read at call time.
     */
    @Override
    public <T extends BaseInfo> long getCloudServiceList(Type type, ResultCallback<Integer, T> resultCallback) {
        String url = Urls.getOpenApiBaseUrl() + "/NewAppApi/LinkVisualApi/getCloudServiceList";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessToken", UserPreferences.getInstance().getAccessToken());
        params.put("language", LanguageUtil.getCloudLanguage());
        params.put("appBundle", Urls.extraPath);
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setUrl(url);
        requestBuilder.setParams(params);
        return HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
    }

    /**
     * start and count are fixed at 0 and 999. The caller cannot pass paging values, so every call
     * sends the same pair.
     */
    @Override
    public <T extends BaseInfo> long getLinkVisualGoodsList(String accessToken, Type type, ResultCallback<Integer, T> resultCallback) {
        String url = Urls.getOpenApiBaseUrl() + "/NewAppApi/LinkVisualApi/getGoodsListLkv";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessToken", accessToken);
        params.put("appBundle", Urls.extraPath);
        params.put("language", LanguageUtil.getCloudLanguage());
        params.put("start", 0);
        params.put("count", 999);
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setUrl(url);
        requestBuilder.setParams(params);
        return HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
    }

    /**
     * tradeType is fixed at 1 here, whereas the payment methods above take trade_type from the
     * caller.
     */
    @Override
    public <T extends BaseInfo> long signLinkVisualOrder(String orderNum, int platform, Type type, ResultCallback<Integer, T> resultCallback) {
        String url = Urls.getOpenApiBaseUrl() + "/NewAppApi/LinkVisualApi/sign";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessToken", UserPreferences.getInstance().getAccessToken());
        params.put("orderNum", orderNum);
        params.put("platform", platform);
        params.put("tradeType", 1);
        params.put("language", LanguageUtil.getCloudLanguage());
        params.put("appBundle", Urls.extraPath);
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setUrl(url);
        requestBuilder.setParams(params);
        return HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
    }

    /**
     * Direct request using the caller's accessToken, with language and bundle added.
     */
    @Override
    public <T extends BaseInfo> long getLinkVisualFreeGoods(String accessToken, Type type, ResultCallback<Integer, T> resultCallback) {
        String url = Urls.getOpenApiBaseUrl() + "/NewAppApi/LinkVisualApi/getFreeGoods";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessToken", accessToken);
        params.put("language", LanguageUtil.getCloudLanguage());
        params.put("appBundle", Urls.extraPath);
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setUrl(url);
        requestBuilder.setParams(params);
        return HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
    }

    /**
     * Direct request. The caller's accessToken and eseeId are sent with the bundle; no language is
     * sent.
     */
    @Override
    public <T extends BaseInfo> long getTrialStatus(String accessToken, String eseeId, Type type, ResultCallback<Integer, T> resultCallback) {
        String url = Urls.getOpenApiBaseUrl() + "/NewAppApi/LinkVisualApi/getTrialStatus";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessToken", accessToken);
        params.put("eseeid", eseeId);
        params.put("appBundle", Urls.extraPath);

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setUrl(url);
        requestBuilder.setParams(params);
        return HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
    }

    /**
     * Same fixed start 0 and count 999 as getLinkVisualGoodsList, but with the language under
     * "goodsLanguage".
     */
    @Override
    public <T extends BaseInfo> long getCloudGoodsList(String accessToken, Type type, ResultCallback<Integer, T> resultCallback) {
        String url = Urls.getOpenApiBaseUrl() + "/NewAppApi/OssCloudGoods/goodsList";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessToken", accessToken);
        params.put("appBundle", Urls.extraPath);
        params.put("goodsLanguage", LanguageUtil.getCloudLanguage());
        params.put("start", 0);
        params.put("count", 999);
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setUrl(url);
        requestBuilder.setParams(params);
        return HttpRequestBase.requestAsync(clientTag, requestBuilder.build(), type, resultCallback);
    }
}
