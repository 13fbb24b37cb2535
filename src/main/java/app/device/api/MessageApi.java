package app.device.api;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.http.request.RequestBuilder;
import com.dalvafen.http.pojo.base.BaseInfo;

import java.lang.reflect.Type;

/**
 * Declares a single request, queryMessages; the rest comes from HttpRequestBase.
 */
public abstract class MessageApi extends HttpRequestBase {
    public abstract <T extends BaseInfo> long queryMessages(String key,  String type,  Type pType,  ResultCallback<Integer, T> callback);

    /** The WeChat profile (nickname, avatar) of the user signed in with this WeChat token and open id. */
    public <T extends BaseInfo> long getWeChatUserInfo(String accessToken, String openId, Type type, ResultCallback<Integer, T> callback) {
        RequestBuilder builder = new RequestBuilder();
        builder.setUrl("https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId);
        return requestCommon(builder, type, callback);
    }
}
