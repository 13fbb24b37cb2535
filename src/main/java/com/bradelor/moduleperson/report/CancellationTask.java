package com.bradelor.moduleperson.report;

/**
 * The report of one account-cancellation attempt: how far it got (status) and why it stopped.
 */
public interface CancellationTask {

    /** 0 opened, 1 confirming, 2 refused or failed, 3 done. */
    void setStatus(int status);

    /** Why the attempt stopped (a refusal reason or the cloud's ack). */
    void Msg(String msg);

    boolean isUploaded();

    /** Sends the report once; true when it went out. */
    boolean upload();
}
