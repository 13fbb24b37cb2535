// Stand-in for the LINE SDK for Android, which no registry serves: there is no LINE app or login service here, so a login never starts and reads back as failed.
package com.linecorp.linesdk;

/** Outcome of a LINE API call. */
public enum LineApiResponseCode {
    SUCCESS, CANCEL, AUTHENTICATION_AGENT_ERROR, SERVER_ERROR, NETWORK_ERROR, INTERNAL_ERROR
}
