package app.device.api;

import android.content.Context;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.StsChannelInfo;

import java.lang.reflect.Type;

public abstract class ApiRequest extends HttpRequestBase {

    public abstract <T extends BaseInfo> long requestWithPorts(String token, int ports, int channelCount, String group, Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestWithPortsStatus(String token, int ports, int channelCount, String group, Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestWithCodes(String code, int mode, int business, String iccid, Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestWithFourStrings(String code, String flag, String version, String token, Type type, ResultCallback<Integer, T> callback);

    public abstract String buildStsUploadUrl(Context context, StsChannelInfo channelInfo, String url);

    public abstract <T extends BaseInfo> long requestByStringPair(String token, String group, Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestWithFlag(String group, String iccid0, String iccid, boolean flag, Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestWithIntArg(String group, String token, int mode, Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestStringPairAlt(String token, String group, Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestByString(String group, Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestThreeStrings(String token, String lang, String group, Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestWithIntFields(String group, String token, String lang, String version, int os, Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestWithIntFieldsAlt(String group, String token, String lang, String version, int os, Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestThreeStringsAlt(String lang, String token, String group, Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestFourStrings(String token, String group, String action, String body, Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestWithLeadingInt(int mode, String group, String token, String version, int os, Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestStringIntPair(String code, String token, int flag, Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestByStringAlt(String group, Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestWithMiddleInt(String token, int mode, String group, Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestStringPairQ(String token, String group, Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestStringPairR(String token, String group, Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestStringPairS(String token, String group, Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestByStringT(String token, Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestByType(Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestByStringV(String token, Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestByStringAndInt(String group, int mode, Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestByStringX(String token, Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestStringPairY(String token, String group, Type type, ResultCallback<Integer, T> callback);

    public abstract <T extends BaseInfo> long requestByStringZ(String token, Type type, ResultCallback<Integer, T> callback);
}
