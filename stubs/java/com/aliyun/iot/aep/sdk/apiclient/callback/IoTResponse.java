// Stand-in for the Aliyun IoT API client SDK (not served by any registry): the gateway's answer.
package com.aliyun.iot.aep.sdk.apiclient.callback;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The body the gateway sent back: its raw bytes, its code and its "data" member.
 */
public class IoTResponse {

    private final byte[] rawData;
    private final int code;
    private final Object data;

    public IoTResponse(byte[] rawData) {
        this.rawData = rawData;
        int parsedCode = -1;
        Object parsedData = null;
        try {
            JSONObject body = new JSONObject(new String(rawData, StandardCharsets.UTF_8));
            parsedCode = body.optInt("code", -1);
            parsedData = body.opt("data");
        } catch (Exception ignored) {
            // not JSON: code -1, no data
        }
        this.code = parsedCode;
        this.data = parsedData;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
