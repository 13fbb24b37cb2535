/*
 * Declares the cloud-store, payment, cloud-binding, trial, activity and advertising calls that a
 * concrete client must supply, on top of HttpRequestBase's static parse-and-dispatch helpers. Each
 * asynchronous method is generic in a BaseInfo subtype T and takes a Type that should describe T,
 * so the reply can be parsed into it. getPresignedObjectUrl is the only synchronous member: it
 * returns a String and takes no callback.
 */
package app.device.api;

import android.content.Context;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.StsChannelInfo;

import java.lang.reflect.Type;

/**
 * Contract of the cloud-store and payment server (implemented by EseeCloudController): each call
 * pairs the reply's runtime Type with a ResultCallback and returns the request id.
 */
public abstract class ApiRequest extends HttpRequestBase {

    /**
     * Cloud orders are keyed by orderId, while the two card-package calls below take an orderNum
     * with the same platform, tradeType and paymentId values.
     */
    public abstract <T extends BaseInfo> long cloudPreEntrust(String orderId, int platform, int tradeType, String paymentId, Type type, ResultCallback<Integer, T> resultCallback);

    public abstract <T extends BaseInfo> long cardPackagePreEntrust(String orderNum, int platform, int tradeType, String paymentId, Type type, ResultCallback<Integer, T> resultCallback);

    public abstract <T extends BaseInfo> long cardPackageContractOrder(String orderNum, int platform, int tradeType, String paymentId, Type type, ResultCallback<Integer, T> resultCallback);

    /**
     * Scoped to one eseeId and channel, and needs both the app bundle and the access token.
     */
    public abstract <T extends BaseInfo> long getTempToken(String appBundle, String accessToken, String eseeId, String channel, Type type, ResultCallback<Integer, T> resultCallback);

    /**
     * Answers directly with a String, so there is no request id and no ResultCallback.
     */
    public abstract String getPresignedObjectUrl(Context context, StsChannelInfo stsChannelInfo, String objectKey);

    public abstract <T extends BaseInfo> long getWeChatPayOrderSign(String appBundle, String orderId, Type type, ResultCallback<Integer, T> resultCallback);

    /**
     * One call covers both directions; the bind flag chooses between binding and unbinding.
     */
    public abstract <T extends BaseInfo> long bindOssCloud(String accessToken, String eseeId, String channel, boolean bind, Type type, ResultCallback<Integer, T> resultCallback);

    public abstract <T extends BaseInfo> long queryLinkVisualOrder(String accessToken, String orderNum, int platform, Type type, ResultCallback<Integer, T> resultCallback);

    public abstract <T extends BaseInfo> long queryWeChatPayOrder(String appBundle, String orderId, Type type, ResultCallback<Integer, T> resultCallback);

    public abstract <T extends BaseInfo> long getAdExposureRatio(String adPosition, Type type, ResultCallback<Integer, T> resultCallback);

    public abstract <T extends BaseInfo> long trialCloudService(String accessToken, String eseeId, String channel, Type type, ResultCallback<Integer, T> resultCallback);

    /**
     * Takes the raw result string and integer resultStatus together with the order id.
     */
    public abstract <T extends BaseInfo> long checkAlipayPayment(String appBundle, String accessToken, String orderId, String result, int resultStatus, Type type, ResultCallback<Integer, T> resultCallback);

    /**
     * cloudBind takes a single cloudChannel, while cloudUnBind below takes a channels string plus
     * the app bundle.
     */
    public abstract <T extends BaseInfo> long cloudBind(String accessToken, String eseeId, String cloudChannel, Type type, ResultCallback<Integer, T> resultCallback);

    public abstract <T extends BaseInfo> long cloudUnBind(String appBundle, String accessToken, String eseeId, String channels, Type type, ResultCallback<Integer, T> resultCallback);

    /**
     * Shares eseeId, channel, speType and promoType with participateActivity; this one selects
     * goods by goodsId, the other selects by activityCode.
     */
    public abstract <T extends BaseInfo> long createFreeCloudService(int goodsId, String eseeId, String channel, String speType, int promoType, Type type, ResultCallback<Integer, T> resultCallback);

    public abstract <T extends BaseInfo> long participateActivity(String activityCode, String eseeId, String channel, String speType, int promoType, Type type, ResultCallback<Integer, T> resultCallback);

    public abstract <T extends BaseInfo> long createLinkVisualFreeOrder(String accessToken, String eseeId, int goodsId, Type type, ResultCallback<Integer, T> resultCallback);

    public abstract <T extends BaseInfo> long getCustomList(String realBundle, Type type, ResultCallback<Integer, T> resultCallback);

    /**
     * Takes eseeIds as one String, as getFreeCloudGoods does, while most calls take a single
     * eseeId.
     */
    public abstract <T extends BaseInfo> long getActivityDetail(String activityCode, int activityType, String eseeIds, Type type, ResultCallback<Integer, T> resultCallback);

    public abstract <T extends BaseInfo> long getAlipayOrderSign(String appBundle, String orderId, Type type, ResultCallback<Integer, T> resultCallback);

    public abstract <T extends BaseInfo> long getEseeCloudList(String accessToken, String cloudId, Type type, ResultCallback<Integer, T> resultCallback);

    public abstract <T extends BaseInfo> long getCloudStatus(String accessToken, String eseeId, Type type, ResultCallback<Integer, T> resultCallback);

    public abstract <T extends BaseInfo> long getFreeCloudGoods(String eseeIds, Type type, ResultCallback<Integer, T> resultCallback);

    public abstract <T extends BaseInfo> long getCloudServiceList(Type type, ResultCallback<Integer, T> resultCallback);

    public abstract <T extends BaseInfo> long getLinkVisualGoodsList(String accessToken, Type type, ResultCallback<Integer, T> resultCallback);

    public abstract <T extends BaseInfo> long signLinkVisualOrder(String orderNum, int platform, Type type, ResultCallback<Integer, T> resultCallback);

    public abstract <T extends BaseInfo> long getLinkVisualFreeGoods(String accessToken, Type type, ResultCallback<Integer, T> resultCallback);

    public abstract <T extends BaseInfo> long getTrialStatus(String accessToken, String eseeId, Type type, ResultCallback<Integer, T> resultCallback);

    public abstract <T extends BaseInfo> long getCloudGoodsList(String accessToken, Type type, ResultCallback<Integer, T> resultCallback);
}
