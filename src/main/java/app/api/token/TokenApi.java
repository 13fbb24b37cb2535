/*
 * Builds the device-sharing calls of the account server: share details, creating, updating,
 * cancelling, binding and removing shares, share QR codes and the shared device list. Each method
 * fills a new map with "method" and its arguments and gives it, with the caller's response type
 * and callback, to send. send posts it to the share path through requestAsync on the ESEE client.
 * Nothing is kept between calls, and each method returns the long that send returns.
 */
package app.api.token;

import app.cloud.Urls;
import app.device.api.ShareApi;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.http.request.RequestBuilder;
import com.dalvafen.http.pojo.base.BaseInfo;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Device sharing calls of the account server: share codes, share details and cancelling shares.
 */
public class TokenApi extends ShareApi {

    /**
     * Posts the call as JSON to /share/share on the account server: "method" names the call, the other keys are
     * its arguments.
     */
    protected <T extends BaseInfo> long send(HashMap<String, Object> params, Type type, ResultCallback<Integer, T> callback) {
        // The builder and the base URL are taken fresh on each call, so a base change reaches the
        // next request.
        RequestBuilder request = new RequestBuilder();
        request.setUrl(Urls.getBaseUrl() + "/share/share");
        request.setParams(params);
        // All public methods here return this value as it stands.
        return requestAsync(JAHttpManager.ClientTag.ESEE, request.build(), type, callback);
    }

    @Override
    public <T extends BaseInfo> long queryShareDetail(String channelInfo, String category, int deviceId, Type pType, ResultCallback<Integer, T> callback) {
        // HashMap keeps no order, so the order of the puts carries no meaning for the request.
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryShareDetail");
        params.put("channelInfo", channelInfo);
        params.put("category", category);
        // deviceId is an int here, boxed to Integer, unlike the string device ids in the other
        // calls.
        params.put("deviceId", deviceId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long cancelShare(String shareId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "cancelShare");
        params.put("shareId", shareId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long createShare(String key, String request, int category, int id, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "createShare");
        params.put("key", key);
        params.put("request", request);
        // category and id are ints boxed to Integer; key and request go as the strings given.
        params.put("category", category);
        params.put("id", id);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long getShareQRCode(String accessToken, String deviceId, int shareType, long validSeconds, long expireSeconds, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "getShareQRCode");
        // Keys switch to snake_case from this method on, while some later calls go back to
        // camelCase. The literal string, not the parameter name, is what is sent.
        params.put("access_token", accessToken);
        params.put("device_id", deviceId);
        params.put("share_type", shareType);
        // validSeconds and expireSeconds are longs and go into the map as Long values.
        params.put("valid_seconds", validSeconds);
        params.put("expire_seconds", expireSeconds);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryShareStatus(String deviceId, String shareCode, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryShareStatus");
        // queryShareStatus sends camelCase deviceId and shareCode, whereas bindShare sends
        // share_code.
        params.put("deviceId", deviceId);
        params.put("shareCode", shareCode);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long updateShare(String channelInfo, String shareCode, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "updateShare");
        params.put("channelInfo", channelInfo);
        params.put("shareCode", shareCode);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long getShareDeviceList(String accessToken, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "getShareDeviceList");
        params.put("access_token", accessToken);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long removeShare(String accessToken, String shareId, int category, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "removeShare");
        // removeShare and bindShare share the same layout: token, one share field and an int
        // category. removeShare names the share by share_id; bindShare by share_code.
        params.put("access_token", accessToken);
        params.put("share_id", shareId);
        params.put("category", category);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long bindShare(String accessToken, String shareCode, int category, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "bindShare");
        params.put("access_token", accessToken);
        params.put("share_code", shareCode);
        params.put("category", category);
        return send(params, pType, callback);
    }
}
