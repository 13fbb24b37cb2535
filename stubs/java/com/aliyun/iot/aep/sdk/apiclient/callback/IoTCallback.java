// Stand-in for the Aliyun IoT API client SDK (not served by any registry): result callback.
package com.aliyun.iot.aep.sdk.apiclient.callback;

import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

/**
 * Told the gateway's answer to a request, or why none came; called on the client's own thread.
 */
public interface IoTCallback {

    void onFailure(IoTRequest request, Exception e);

    void onResponse(IoTRequest request, IoTResponse response);
}
