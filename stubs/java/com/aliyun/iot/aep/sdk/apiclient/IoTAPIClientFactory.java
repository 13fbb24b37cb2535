// Stand-in for the Aliyun IoT API client SDK (not served by any registry): client factory.
package com.aliyun.iot.aep.sdk.apiclient;

/**
 * Hands out the one IoT API gateway client.
 */
public class IoTAPIClientFactory {

    private static final IoTAPIClient CLIENT = new IoTAPIClient();

    public IoTAPIClient getClient() {
        return CLIENT;
    }
}
