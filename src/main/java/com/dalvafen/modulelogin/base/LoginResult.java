/*
 * Result of a login attempt, holding a fixed success flag plus an optional error code and
 * IOException that the producer sets after construction.
 */
package com.dalvafen.modulelogin.base;

import java.io.IOException;

public class LoginResult {
    // 网络错误
    public static final int NETWORK_ERROR = -999;

    private final boolean isSuccess;

    /**
     * Defaults to 0, so isNetworkError is true only after a caller sets NETWORK_ERROR (-999).
     */
    private int errorCode = 0;
    private IOException mIOException;

    public int getErrorCode() {
        return errorCode;
    }

    public IOException getIOException() {
        return mIOException;
    }

    public boolean isNetworkError() {return errorCode == NETWORK_ERROR ;}

    public boolean isSuccess() {
        return isSuccess;
    }

    public LoginResult(boolean isSuccess){
        this.isSuccess = isSuccess;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setIOException(IOException mIOException) {
        this.mIOException = mIOException;
    }
}
