package com.dalvafen.device.pojo.task;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The JSON a TUTK device's QR code holds: the device's UID and its channel count. The scan
 * screens read it and hand it to the add-by-ID screen under "key_code_data".
 */
public class TutkQRCodeInfo implements Serializable {

    private String DUID;
    private int ChNum;

    public String getDUID() {
        return DUID;
    }

    public int getChNum() {
        return ChNum;
    }

    /** No UID: not a device code. */
    public boolean isEmpty() {
        return TextUtils.isEmpty(DUID);
    }
}
