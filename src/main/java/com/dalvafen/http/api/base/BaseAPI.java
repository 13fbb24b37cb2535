/*
 * Sends requests through the shared JAHttpManager, turns each string reply into a BaseInfo
 * subclass with Gson, and reports a status with the parsed object to a JAResultListener. doCall
 * sends transport failures to the IOException overload with status -1, and replies to the string
 * overload, which parses through getResultInfo and works out the status. One static Handler, set
 * with updateHandler, is shared by every instance. When a parsed reply has a nonzero error or
 * errcode, it gets an empty message built from the error field. Statuses are 2 refresh, 1 success,
 * -2 server error, and -1 for an unparsable reply or transport failure.
 */
package com.dalvafen.http.api.base;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResponseListener;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.bravora.commonutils.utils.JAGson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Request;

public abstract class BaseAPI {

    private static final String TAG = "BaseAPI";

    public static final String DEFAULT_RESULT = "{}";

    /**
     * While this is null, server error codes reach callers only through the listener status.
     */
    private static Handler mHandler;

    public static void updateHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * 执行网络访问
     *
     * @param tag      客户端
     * @param request  请求
     * @param type     请求结果类型
     * @param listener 请求结果监听转换
     * @param <T>      泛型
     * @return 标识
     */
    @SuppressWarnings("unchecked")
    protected <T extends BaseInfo> long doCall(JAHttpManager.ClientTag tag, Request request, final Type type,
                                               final JAResultListener<Integer, T> listener) {
        // The returned id is whatever JAHttpManager.doCall returns for this request.
        return JAHttpManager.getInstance().doCall(tag, request, new JAResponseListener<String>() {
            @Override
            public void onFailure(Call call, IOException e) {
                //point#请求失败
                BaseAPI.this.resultCallback(-1, e, listener);
            }

            @Override
            public void onResponse(Call call, String result) {
                //point#请求成功
                BaseAPI.this.resultCallback(result, type, listener);
            }
        });
    }

    /**
     * 成功回调
     *
     * @param result   返回结果
     * @param type     结果类型
     * @param listener 回调监听
     * @param <T>      泛型
     * @return 返回数据状态
     */
    public <T extends BaseInfo> int resultCallback(String result, Type type,
                                                   JAResultListener<Integer, T> listener) {
        return resultCallback(false, result, type, listener);
    }

    public <T extends BaseInfo> int resultCallback(boolean hasFlash, String result, Type type,
                                                   JAResultListener<Integer, T> listener) {
        // 状态：2 刷新，1 成功，-2 服务端返回错误，-1 无法解析
        int resultStatus = hasFlash ? 2 : 1;
        // Gson gives null for a body such as "null", which leads to status -1. Blank or malformed
        // bodies still produce an instance.
        T resultInfo = getResultInfo(result, type);
        if (resultInfo != null) {
            //point#判断错误码
            if (resultInfo.getError() != 0 || resultInfo.getErrcode() != 0) {
                if (null != mHandler) {
                    // The message what is only getError(). For example, error 0 with errcode 5
                    // sends message 0 and still sets status -2.
                    mHandler.sendEmptyMessage(resultInfo.getError());
                }
                resultStatus = -2;
            }
        } else {
            resultStatus = -1;
        }
        try {
            listener.onResultBack(resultStatus, resultInfo, null);
        } catch (Exception e) {
            e.printStackTrace();
            // The listener is called a second time with null data if the first call throws. An
            // exception from this retry reaches the caller.
            listener.onResultBack(resultStatus, null, null);
        }
        Log.d(TAG, "resultCallback() called with: " + "resultStatus = [" + resultStatus + "], "
                + "result = [" + result + "]");
        return resultStatus;
    }

    /**
     * 指定状态回调
     *
     * @param resultStatus 回调状态
     * @param result   返回结果
     * @param type     结果类型
     * @param listener 回调监听
     * @param <T>      泛型
     */
    public <T extends BaseInfo> void resultCallback(int resultStatus, String result, Type type,
                                                    JAResultListener<Integer, T> listener) {
        // The caller picks the status, so error fields are not checked and the Handler is not
        // notified.
        T resultInfo = getResultInfo(result, type);
        try {
            listener.onResultBack(resultStatus, resultInfo, null);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResultBack(resultStatus, null, null);
        }
        Log.d(TAG, "resultCallback() called with: " + "resultStatus = [" + resultStatus + "], "
                + "result = [" + result + "]");
    }

    /**
     * 失败回调
     *
     * @param resultStatus 错误类型
     * @param e            异常消息
     * @param listener     回调监听
     * @param <T>          泛型
     */
    public <T extends BaseInfo> void resultCallback(int resultStatus, IOException e,
                                                    JAResultListener<Integer, T> listener) {
        try {
            // An exception thrown by the listener is logged and dropped, with no retry.
            listener.onResultBack(resultStatus, null, e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.d(TAG, "resultCallback() called with: resultStatus = [" + resultStatus + "]");
    }

    /**
     * 获取基类
     *
     * @param result 返回的json数据
     * @param type 指定解析类型
     * @param <T>  继承自BaseInfo的子类对象
     * @return 结果实体类
     */
    private <T extends BaseInfo> T getResultInfo(String result, Type type) {
        BaseInfo resultInfo;
        // With a null type, the base fields are parsed as plain BaseInfo.
        if (type == null) {
            type = BaseInfo.class;
        }
        // 返回数据为空时使用默认结果
        if(TextUtils.isEmpty(result)) {
            // A null or empty body becomes "{}", so parsing yields an object with default fields
            // instead of null.
            result = DEFAULT_RESULT;
        }
        try {
            Log.d(TAG, "getResultInfo: ---->" + result);
            // The type must name a BaseInfo subclass, or this cast throws ClassCastException,
            // which is not caught here.
            resultInfo = (BaseInfo) JAGson.getInstance().fromJson(result, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Malformed JSON is parsed as "{}" instead, so a syntax error does not produce status
            // -1.
            resultInfo = (BaseInfo) JAGson.getInstance().fromJson(DEFAULT_RESULT, type);
        }
        if (resultInfo != null) {
            // On a syntax error the stored text is still the raw malformed body, because result is
            // only replaced when it is empty.
            resultInfo.setResult(result);
        }
        return (T) resultInfo;
    }

}
