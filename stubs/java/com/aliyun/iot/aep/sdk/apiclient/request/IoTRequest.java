// Stand-in for the Aliyun IoT API client SDK (not served by any registry): one API gateway request.
package com.aliyun.iot.aep.sdk.apiclient.request;

import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;

import java.util.Map;

/**
 * A call of the IoT API gateway: its path, API version, auth type, scheme and parameters, as
 * {@link IoTRequestBuilder} set them.
 */
public class IoTRequest {

    final String authType;
    final String apiVersion;
    final String path;
    final Map<String, Object> params;
    final Scheme scheme;

    IoTRequest(String authType, String apiVersion, String path, Map<String, Object> params, Scheme scheme) {
        this.authType = authType;
        this.apiVersion = apiVersion;
        this.path = path;
        this.params = params;
        this.scheme = scheme;
    }

    public String getAuthType() {
        return authType;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getPath() {
        return path;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Scheme getScheme() {
        return scheme;
    }
}
