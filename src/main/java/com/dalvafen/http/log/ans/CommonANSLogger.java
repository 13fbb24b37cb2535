package com.dalvafen.http.log.ans;

import com.dalvafen.http.log.BaseLog;

/**
 * Base for log messages that go only to the ANS (analytics) platform: EventLogTracker takes them,
 * the API log tracker does not.
 */
public abstract class CommonANSLogger extends BaseLog {

    @Override
    protected void beforeGenContent() {
    }

    @Override
    protected boolean verifySelf() {
        return true;
    }

    @Override
    public boolean isUploaded() {
        return false;
    }

    @Override
    public String getAcceptPlatform() {
        return "ONLY_ANS";
    }
}
