/*
 * Reports crash counts; the log is valid only after at least one positive count has been reported.
 */
package com.dalvafen.http.log.collector;

import com.dalvafen.http.log.BaseLog;

public class CrashLogger extends BaseLog implements CrashCollector {

    private boolean hasCrash = false;

    @Override
    protected boolean verifySelf() {
        return hasCrash;
    }

    @Override
    public String getSource() {
        return "Crash";
    }

    @Override
    public boolean isUploaded() {
        return false;
    }

    @Override
    protected void beforeGenContent() {

    }

    @Override
    public void reportJniCrash(int count) {
        // Zero or negative counts are ignored, so reporting only zeros leaves the log invalid.
        if (count > 0) {
            hasCrash = true;
            put("JNICrash", count);
        }
    }

    @Override
    public void reportNativeCrash(int count) {
        if (count > 0) {
            hasCrash = true;
            put("NativeCrash", count);
        }
    }
}
