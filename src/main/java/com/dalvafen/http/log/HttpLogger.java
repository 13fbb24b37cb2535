package com.dalvafen.http.log;

/**
 * The switch of the app's log upload: while off (after a logout), the logs meant for the cloud's
 * log service are not sent.
 */
public class HttpLogger {

    private static final HttpLogger INSTANCE = new HttpLogger();

    private volatile boolean enabled = true;

    public static HttpLogger getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
