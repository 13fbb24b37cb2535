// Stand-in for the LINE SDK for Android, which no registry serves: there is no LINE app or login service here, so a login never starts and reads back as failed.
package com.linecorp.linesdk;

/** A LINE access token. */
public class LineAccessToken {

    private final String tokenString;

    public LineAccessToken(String tokenString) {
        this.tokenString = tokenString;
    }

    public String getTokenString() {
        return tokenString;
    }
}
