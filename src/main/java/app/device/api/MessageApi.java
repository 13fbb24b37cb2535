package app.device.api;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;

import java.lang.reflect.Type;

/**
 * Declares a single request, queryMessages; the rest comes from HttpRequestBase.
 */
public abstract class MessageApi extends HttpRequestBase {
    public abstract <T extends BaseInfo> long queryMessages(String key,  String type,  Type pType,  ResultCallback<Integer, T> callback);

}
