package com.dalvafen.device.pojo;

/**
 * One connection the older connect step keeps to a device id (ESee or TUTK): the last state the
 * connector reported (-1 none, 0 connecting, 6 connected ...), whether this attempt's "connecting"
 * state came yet, and the wrong-password answers in a row.
 */
public class ConnectInfo {

    private String id;
    private int status = -1;
    private boolean hasReceiveConnectingStatus;
    private int authFailedCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean hasReceiveConnectingStatus() {
        return hasReceiveConnectingStatus;
    }

    public void setHasReceiveConnectingStatus(boolean received) {
        this.hasReceiveConnectingStatus = received;
    }

    public int getAuthFailedCount() {
        return authFailedCount;
    }

    public void setAuthFailedCount(int count) {
        this.authFailedCount = count;
    }

    public void addAuthFailedCount() {
        authFailedCount++;
    }

    /**
     * Starts a new run of the step: its counters start again; the state stays, as the connector
     * keeps the connection.
     */
    public void reset() {
        hasReceiveConnectingStatus = false;
        authFailedCount = 0;
    }
}
