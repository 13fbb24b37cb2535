package app.api.cache;

import app.cloud.Urls;
import app.device.api.MessageApi;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.http.request.RequestBuilder;
import com.dalvafen.http.pojo.base.BaseInfo;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Alarm-message calls of the account server.
 */
public class CacheApi extends MessageApi {

    /**
     * Posts the call as JSON to /message/message on the account server: "method" names the call, the other keys are
     * its arguments.
     */
    protected <T extends BaseInfo> long send(HashMap<String, Object> params, Type type, ResultCallback<Integer, T> callback) {
        RequestBuilder request = new RequestBuilder();
        request.setUrl(Urls.getBaseUrl() + "/message/message");
        request.setParams(params);
        return requestAsync(JAHttpManager.ClientTag.ESEE, request.build(), type, callback);
    }

    @Override
    public <T extends BaseInfo> long queryMessages(String key, String type, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryMessages");
        params.put("key", key);
        params.put("type", type);
        return send(params, pType, callback);
    }
}
