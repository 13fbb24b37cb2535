// Stand-in for the Aliyun LinkVisual media SDK (not served by any registry): player error.
package com.aliyun.iotx.linkvisual.media.video;

/**
 * A playback error. The sub code says what failed: {@link #SUB_CODE_STREAM_LOST} (the stream
 * server closed or dropped the stream, worth retrying), {@link #SUB_CODE_CONNECT} (the server
 * could not be reached) or {@link #SUB_CODE_REFUSED} (the server refused the stream).
 */
public class PlayerException extends Exception {

    public static final int SUB_CODE_STREAM_LOST = 1100;
    public static final int SUB_CODE_CONNECT = 1001;
    public static final int SUB_CODE_REFUSED = 1002;

    private final int subCode;

    public PlayerException(int subCode, String message) {
        super(message);
        this.subCode = subCode;
    }

    public int getSubCode() {
        return subCode;
    }
}
