package app.device.api;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.HelpRequestInfo;
import com.dalvafen.http.pojo.base.BaseInfo;

import java.lang.reflect.Type;

/**
 * Contract for help requests, with every method left to subclasses. Each call pairs a runtime Type
 * with the callback because T is erased at runtime.
 */
public abstract class HelpApi extends HttpRequestBase {
    public abstract <T extends BaseInfo> long queryHelpList(String keyword,  int page,  String userId,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryHelpDetail(String articleId,  String userId,  String lang,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long submitHelpFeedback(String requestBody,  String accessToken,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryHelpCategory(String param,  String token,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryHelpTips(String displayName,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryHelpGuide(String param,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Takes an int interval ahead of two Strings, unlike the all-String siblings.
     */
    public abstract <T extends BaseInfo> long queryHelpStatus(int interval,  String sid,  String urlMap,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryHelpArticle(String keyword,  String limit,  String deviceId,  String appendInfo,  String type,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * The only help call taking a HelpRequestInfo object and a byte[]; the other arguments are
     * positional.
     */
    public abstract <T extends BaseInfo> long sendHelpRequest(HelpRequestInfo requestParams,  String deviceId,  boolean getId,  String code,  byte[] channelCode,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryHelpDeviceInfo(String deviceType,  String model,  String accessToken,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryHelpAnswer(String request,  String urlMap,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Whether a SIM card (ICCID or IMEI) may be recharged.
     */
    public abstract <T extends BaseInfo> long getCardAllowState(String cardId, Type pType, ResultCallback<Integer, T> callback);

    /**
     * Asks the server to refresh a device's data-package order.
     */
    public abstract <T extends BaseInfo> long updatePackageOrder(String uid, String sku, String packageOrderId, Type pType,
                                                                 ResultCallback<Integer, T> callback);

    /**
     * A device's SIM card: its packages, expiry and recharge address.
     */
    public abstract <T extends BaseInfo> long getSimCardInfo(String cardId, String uid, String phone, Type pType,
                                                             ResultCallback<Integer, T> callback);

    /**
     * The data packages a device can buy.
     */
    public abstract <T extends BaseInfo> long getPackageList(String uid, String deviceId, Type pType,
                                                             ResultCallback<Integer, T> callback);

    /**
     * Lifts the network lock of a device's SIM card (by its card id); the reply's ack is 200 on
     * success.
     */
    public abstract <T extends BaseInfo> long requestCardUnlock(String cardId, String uid, Type pType,
                                                               ResultCallback<Integer, T> callback);

    /**
     * A plain request of the help service: the method and the app's extra path (the promotional
     * card picture of the 4G page is asked for with "get").
     */
    public abstract <T extends BaseInfo> long request(String method, String extraPath, Type pType,
                                                     ResultCallback<Integer, T> callback);
}
