// Stand-in for the LINE SDK for Android, which no registry serves: there is no LINE app or login service here, so a login never starts and reads back as failed.
package com.linecorp.linesdk;

/** The credential of a logged-in LINE user. */
public class LineCredential {

    private final LineAccessToken accessToken;

    public LineCredential(LineAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public LineAccessToken getAccessToken() {
        return accessToken;
    }
}
