// Stand-in for the LINE SDK for Android, which no registry serves: there is no LINE app or login service here, so a login never starts and reads back as failed.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

/** Outcome of a LINE login. */
public class LineLoginResult {

    private final LineApiResponseCode responseCode;
    private final LineApiError errorData;

    LineLoginResult(LineApiResponseCode responseCode, LineApiError errorData) {
        this.responseCode = responseCode;
        this.errorData = errorData;
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    /** Null unless the login succeeded, which it never does here. */
    public LineCredential getLineCredential() {
        return null;
    }

    /** Null unless the login succeeded, which it never does here. */
    public LineProfile getLineProfile() {
        return null;
    }

    public LineApiError getErrorData() {
        return errorData;
    }
}
