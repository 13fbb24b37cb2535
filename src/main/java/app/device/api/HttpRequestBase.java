/*
 * Provides the static request plumbing shared by API classes. requestCommon enqueues an OkHttp
 * request on JAHttpManager, parses the body into a BaseInfo subtype with Gson and reports an
 * Integer result through ResultCallback. handleResponse gives 1 (2 when isAlt) for success, -2 for
 * server or token errors and -1 when parsing gives null; transport failures also arrive as -1,
 * with the IOException. When localMode is off and an error handler is set, positive error codes
 * are posted to it as message what values.
 */
package app.device.api;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.HttpCallback;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.http.request.RequestBuilder;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.bravora.commonutils.utils.GsonUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpRequestBase {

    /**
     * Installed by ApiManager; while it is null, errors still map to -2 but are not reported
     * anywhere.
     */
    private static Handler errorHandler;
    protected static boolean localMode = false;

    protected static final <T extends BaseInfo> long requestAsync(JAHttpManager.ClientTag tag, Request request, final Type type, final ResultCallback<Integer, T> callback) {
        return JAHttpManager.getInstance().enqueue(tag, request, new HttpCallback<String>() {
            @Override
            public void onResponse(Call call, int code, String response) {
                handleResponse(false, code, response, type, callback);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                dispatchFailure(-1, e, callback);
            }
        });
    }

    public static final <T extends BaseInfo> long requestCommon(RequestBuilder builder, Type type, ResultCallback<Integer, T> callback) {
        return requestAsync(JAHttpManager.ClientTag.COMMON, builder.build(), type, callback);
    }

    /**
     * A null type falls back to BaseInfo, and a null body becomes "". Malformed JSON is parsed as
     * "{}" so a default object still comes back. An empty body makes Gson return null, which
     * handleResponse turns into -1.
     */
    private static <T extends BaseInfo> T parseInfo(String content, Type type) {
        if (type == null) {
            type = BaseInfo.class;
        }

        if (TextUtils.isEmpty(content)) {
            content = "";
        }

        T info = null;
        try {
            info = GsonUtils.getGson().fromJson(content, type);
        } catch (JsonSyntaxException e) {
            info = GsonUtils.getGson().fromJson("{}", type);
        }

        if (info != null) {
            info.setResult(content);
        }

        return info;
    }

    public static <T extends BaseInfo> int handleResponse(boolean isAlt, int code, String response, Type type, ResultCallback<Integer, T> callback) {
        int result = isAlt ? 2 : 1;
        T info = parseInfo(response, type);
        if (info == null) {
            result = -1;
        } else {
            // Example: HTTP 200 with error 305 posts 305 to the handler and gives -2. A negative
            // error or a nonzero errcode gives -2 without posting.
            if (code >= 500 || info.getError() != 0 || info.getErrcode() != 0) {
                if (!localMode && errorHandler != null && info.getError() > 0) {
                    errorHandler.sendEmptyMessage(info.getError());
                }
                result = -2;
            } else {
                if (code == 200 && response != null && response.contains("")) {
                    if (!localMode && errorHandler != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String token_error = jsonObject.optString("");
                            if ("305".equals(token_error) || "302".equals(token_error)) {
                                errorHandler.sendEmptyMessage(Integer.parseInt(token_error));
                                result = -2;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        dispatchResult(result, info, null, callback);
        return result;
    }

    /**
     * If the callback throws, it is called once more with null info and no exception; a second
     * throw propagates.
     */
    public static <T extends BaseInfo> void dispatchResult(int code, T info, IOException e, ResultCallback<Integer, T> callback) {
        if (callback != null) {
            try {
                callback.onResultBack(code, info, e);
            } catch (Exception e1) {
                e1.printStackTrace();
                callback.onResultBack(code, null, null);
            }
        }
    }

    public static <T extends BaseInfo> void dispatchFailure(int code, IOException e, ResultCallback<Integer, T> callback) {
        dispatchResult(code, null, e, callback);
    }

    /**
     * Uses the caller's code unchanged and skips handleResponse's classification and the error
     * handler.
     */
    public static <T extends BaseInfo> void dispatchResponse(int code, String response, Type type, ResultCallback<Integer, T> callback) {
        dispatchResult(code, parseInfo(response, type), null, callback);
    }

    public static void setErrorHandler(Handler handler) {
        errorHandler = handler;
    }

    public static void setLocalMode(boolean local) {
        localMode = local;
    }
}
