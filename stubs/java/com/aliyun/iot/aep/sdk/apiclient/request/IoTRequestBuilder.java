// Stand-in for the Aliyun IoT API client SDK (not served by any registry): request builder.
package com.aliyun.iot.aep.sdk.apiclient.request;

import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the parts of an {@link IoTRequest}; HTTPS unless told otherwise.
 */
public class IoTRequestBuilder {

    private String authType;
    private String apiVersion;
    private String path;
    private Map<String, Object> params = new HashMap<>();
    private Scheme scheme = Scheme.HTTPS;

    public IoTRequestBuilder setAuthType(String authType) {
        this.authType = authType;
        return this;
    }

    public IoTRequestBuilder setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
        return this;
    }

    public IoTRequestBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public IoTRequestBuilder setParams(Map<String, Object> params) {
        this.params = params == null ? new HashMap<>() : params;
        return this;
    }

    public IoTRequestBuilder setScheme(Scheme scheme) {
        this.scheme = scheme;
        return this;
    }

    public IoTRequest build() {
        return new IoTRequest(authType, apiVersion, path, params, scheme);
    }
}
