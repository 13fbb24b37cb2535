/*
 * Holds push registration values in fields and passes all four to put, null ones included, when
 * content is built, with the token shortened and encrypted first; verifySelf always passes.
 */
package com.dalvafen.http.log.collector;

import android.text.TextUtils;

import com.dalvafen.http.log.BaseLog;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;

public class PushRegLogger extends BaseLog implements PushRegCollector {

    private String msg;
    private String platform;
    private String token;
    private int result;

    @Override
    protected boolean verifySelf() {
        return true;
    }

    @Override
    public String getSource() {
        return "PushReg";
    }

    @Override
    public boolean isUploaded() {
        return false;
    }

    @Override
    protected void beforeGenContent() {
        put("Result",result);
        put("Platform",platform);
        put("Tk",encryptToken(token));
        put("Msg",msg);
    }

    @Override
    public void Msg(String msg) {
        this.msg = msg;
    }

    @Override
    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    protected String encryptToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return token;
        }

        // Only the first half is encrypted, rounding down: a 10-character token has its first 5
        // characters encrypted, a 7-character one its first 3. Null or empty tokens are returned
        // unchanged.
        return EncryptionUtil.encrypt(token.substring(0, token.length() / 2));
    }
}
