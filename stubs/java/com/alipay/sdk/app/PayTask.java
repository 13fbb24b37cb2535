// Stand-in for the Alipay payment SDK's PayTask (com.alipay.sdk.app), which no registry serves.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs an Alipay payment for an order string and answers with Alipay's result map
 * (resultStatus, result, memo). There is no Alipay here, so every payment answers unpaid
 * (resultStatus 4000, empty result) unless a test has set the next answer with
 * {@link #setNextAnswer(String, String, String)}; a set answer is used once.
 */
public class PayTask {

    /** Alipay's status of a payment that did not go through. */
    public static final String STATUS_FAILED = "4000";

    private static Map<String, String> nextAnswer;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Sets the answer of the next payment (for tests); null goes back to unpaid. */
    public static synchronized void setNextAnswer(String resultStatus, String result, String memo) {
        if (resultStatus == null) {
            nextAnswer = null;
            return;
        }
        nextAnswer = answer(resultStatus, result, memo);
    }

    private static Map<String, String> answer(String resultStatus, String result, String memo) {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", resultStatus);
        map.put("result", result == null ? "" : result);
        map.put("memo", memo == null ? "" : memo);
        return map;
    }

    private static synchronized Map<String, String> takeAnswer(String orderInfo) {
        Map<String, String> answer = nextAnswer;
        nextAnswer = null;
        if (answer != null) {
            return answer;
        }
        return answer(STATUS_FAILED, "", orderInfo == null || orderInfo.isEmpty() ? "empty order" : "unpaid");
    }

    /** Pays the order and answers with the result map (blocking, as the SDK's call is). */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return takeAnswer(orderInfo);
    }

    /**
     * Takes over a web page's Alipay H5 pay URL (an alipays: link or a page on an alipay host):
     * answers true and reports the payment's outcome, whose return URL is empty while unpaid.
     * Any other URL is left to the page (false).
     */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost() == null ? "" : uri.getHost();
        if (!"alipays".equals(uri.getScheme()) && !host.contains("alipay")) {
            return false;
        }
        Map<String, String> answer = takeAnswer(url);
        String returnUrl = "9000".equals(answer.get("resultStatus")) ? answer.get("result") : "";
        if (callback != null) {
            callback.onPayResult(new H5PayResultModel(answer.get("resultStatus"), returnUrl));
        }
        return true;
    }
}
