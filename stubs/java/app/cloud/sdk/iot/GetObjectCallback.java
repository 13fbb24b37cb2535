// Stand-in for the IoT cloud SDK's object read callback (see IotClient: no IoT cloud here).
package app.cloud.sdk.iot;

/** The answer to an object read: the status and the object's bytes (null on failure). */
public interface GetObjectCallback {
    void onResult(int statusCode, byte[] result);
}
