// Stand-in for the Aliyun IoT API client SDK (not served by any registry): URL scheme of a request.
package com.aliyun.iot.aep.sdk.apiclient.emuns;

/**
 * Whether a request goes to the IoT API gateway over HTTP or HTTPS.
 */
public enum Scheme {
    HTTP, HTTPS
}
