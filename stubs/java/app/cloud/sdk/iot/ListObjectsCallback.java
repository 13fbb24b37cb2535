// Stand-in for the IoT cloud SDK's listing callback (see IotClient: no IoT cloud here).
package app.cloud.sdk.iot;

/** The answer to a listing: the status, the keys as a JSON array text (null on failure) and their count. */
public interface ListObjectsCallback {
    boolean onResult(int statusCode, String objectString, int totalCount);
}
