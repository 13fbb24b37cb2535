package com.dalvafen.http.http.request;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds one cloud request: a GET of the url alone, a POST of the params as a JSON body
 * (setParams), or a POST of the params as a url-encoded form (setForm). The request time becomes
 * the request's tag, which is also the id JAHttpManager hands back for cancelling it.
 */
public class RequestBuilder {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String url;
    private Map<String, Object> params;
    private Map<String, Object> form;
    private long requestTime;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParams(Map<String, ?> params) {
        this.params = (Map<String, Object>) params;
    }

    public void setForm(Map<String, ?> form) {
        this.form = (Map<String, Object>) form;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public Request build() {
        Request.Builder builder = new Request.Builder().url(url)
                .tag(requestTime != 0 ? requestTime : System.nanoTime());
        if (params != null) {
            builder.post(RequestBody.create(JSON, new Gson().toJson(params)));
        } else if (form != null) {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : form.entrySet()) {
                if (entry.getValue() != null) {
                    body.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            builder.post(body.build());
        }
        return builder.build();
    }
}
