/*
 * Builds the help-centre, SIM card, data package and generic calls of the account server. Each
 * public method fills a new map with a "method" entry naming the call, plus its arguments. It
 * hands that map, with the caller's response type and callback, to send, which posts it to the
 * help path through requestAsync on the ESEE client. No fields are kept, so calls share no state
 * and may be made in any order. The long each method returns is the value send got back from
 * requestAsync.
 */
package app.api.data;

import app.cloud.Urls;
import app.device.api.HelpApi;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.http.request.RequestBuilder;
import com.dalvafen.http.pojo.HelpRequestInfo;
import com.dalvafen.http.pojo.base.BaseInfo;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Help-centre calls of the account server: articles, categories and feedback.
 */
public class DataApi extends HelpApi {

    /**
     * Posts the call as JSON to /help/help on the account server: "method" names the call, the other keys are
     * its arguments.
     */
    protected <T extends BaseInfo> long send(HashMap<String, Object> params, Type type, ResultCallback<Integer, T> callback) {
        // Each call gets its own builder and map, so two calls in flight share no request object.
        // The base URL is read again on every call, so a changed base applies from the next
        // request on.
        RequestBuilder request = new RequestBuilder();
        request.setUrl(Urls.getBaseUrl() + "/help/help");
        request.setParams(params);
        // Every public method of this class returns this value unchanged, so it is the caller's
        // only handle on the request.
        return requestAsync(JAHttpManager.ClientTag.ESEE, request.build(), type, callback);
    }

    @Override
    public <T extends BaseInfo> long queryHelpList(String keyword, int page, String userId, Type pType, ResultCallback<Integer, T> callback) {
        // A new map per call keeps one request's arguments out of the next. HashMap keeps no
        // order, so nothing may depend on the order of the puts below.
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryHelpList");
        params.put("keyword", keyword);
        // The int page goes into the map as an Integer, not as text, unlike the string arguments
        // beside it.
        params.put("page", page);
        params.put("userId", userId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryHelpDetail(String articleId, String userId, String lang, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryHelpDetail");
        params.put("articleId", articleId);
        params.put("userId", userId);
        params.put("lang", lang);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long submitHelpFeedback(String requestBody, String accessToken, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The feedback body is one string value under requestBody, next to the token; this method
        // does not nest or parse it.
        params.put("method", "submitHelpFeedback");
        params.put("requestBody", requestBody);
        params.put("accessToken", accessToken);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryHelpCategory(String param, String token, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryHelpCategory");
        params.put("param", param);
        params.put("token", token);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryHelpTips(String displayName, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryHelpTips");
        params.put("displayName", displayName);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryHelpGuide(String param, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryHelpGuide");
        params.put("param", param);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryHelpStatus(int interval, String sid, String urlMap, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryHelpStatus");
        // interval is an int boxed to Integer; sid and urlMap are passed through as strings.
        params.put("interval", interval);
        params.put("sid", sid);
        params.put("urlMap", urlMap);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryHelpArticle(String keyword, String limit, String deviceId, String appendInfo, String type, Type pType, ResultCallback<Integer, T> callback) {
        // Every argument of queryHelpArticle is a string, limit included, so a count is sent as
        // whatever text the caller gave.
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryHelpArticle");
        params.put("keyword", keyword);
        params.put("limit", limit);
        params.put("deviceId", deviceId);
        params.put("appendInfo", appendInfo);
        params.put("type", type);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long sendHelpRequest(HelpRequestInfo requestParams, String deviceId, boolean getId, String code, byte[] channelCode, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "sendHelpRequest");
        // requestParams is put as the HelpRequestInfo object itself and channelCode as a raw byte
        // array; turning them into request fields is left to RequestBuilder.
        params.put("requestParams", requestParams);
        params.put("deviceId", deviceId);
        // getId goes into the map as a Boolean.
        params.put("getId", getId);
        params.put("code", code);
        params.put("channelCode", channelCode);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryHelpDeviceInfo(String deviceType, String model, String accessToken, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryHelpDeviceInfo");
        params.put("deviceType", deviceType);
        params.put("model", model);
        params.put("accessToken", accessToken);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryHelpAnswer(String request, String urlMap, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryHelpAnswer");
        params.put("request", request);
        params.put("urlMap", urlMap);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long getCardAllowState(String cardId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "getCardAllowState");
        // From here on the keys are snake_case strings that differ from the Java names: cardId is
        // sent as card_id. Renaming a parameter changes nothing on the wire; editing the string
        // does.
        params.put("card_id", cardId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long updatePackageOrder(String uid, String sku, String packageOrderId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "updatePackageOrder");
        params.put("uid", uid);
        params.put("sku", sku);
        // packageOrderId is sent as package_order_id, next to uid and sku.
        params.put("package_order_id", packageOrderId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long getSimCardInfo(String cardId, String uid, String phone, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "getSimCardInfo");
        params.put("card_id", cardId);
        params.put("uid", uid);
        params.put("phone", phone);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long getPackageList(String uid, String deviceId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "getPackageList");
        params.put("uid", uid);
        // deviceId goes out as device_id, unlike queryHelpArticle above, which uses deviceId.
        params.put("device_id", deviceId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long requestCardUnlock(String cardId, String uid, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "requestCardUnlock");
        params.put("card_id", cardId);
        params.put("uid", uid);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long request(String method, String extraPath, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The caller picks the method name, so this one entry point can reach calls that have no
        // method of their own. extra_path is the only other key sent.
        params.put("method", method);
        params.put("extra_path", extraPath);
        return send(params, pType, callback);
    }
}
