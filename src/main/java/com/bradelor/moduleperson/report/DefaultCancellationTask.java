package com.bradelor.moduleperson.report;

import com.dalvafen.http.log.BaseLog;

/**
 * The cancellation report sent through the app's log channel; the one last started is current
 * until it is uploaded, so that the confirmation screens carry it on.
 */
public class DefaultCancellationTask extends BaseLog implements CancellationTask {

    private static DefaultCancellationTask current;
    private boolean uploaded;

    public DefaultCancellationTask() {
        current = this;
    }

    public static DefaultCancellationTask getCurrent() {
        return current;
    }

    @Override
    public String getSource() {
        return "AccountCancellation";
    }

    @Override
    protected boolean verifySelf() {
        return true;
    }

    @Override
    protected void beforeGenContent() {
    }

    @Override
    public void setStatus(int status) {
        put("Status", status);
    }

    @Override
    public void Msg(String msg) {
        put("Msg", msg);
    }

    @Override
    protected void afterUpload() {
        uploaded = true;
        if (this.equals(current)) {
            current = null;
        }
    }

    @Override
    public boolean isUploaded() {
        return uploaded;
    }
}
