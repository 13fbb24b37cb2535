package com.dalvafen.http.pojo.base;

/**
 * Base of every cloud reply: the error code and text that the servers put in each JSON answer,
 * and the raw text the reply was parsed from (kept so that a reply can be stored and parsed again).
 */
public class BaseInfo {

    private int error;
    private int errcode;
    private String error_description;
    /** What a push-token binding changed (-1: nothing). */
    private int change;
    private transient String result;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getError_description() {
        return error_description;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    public int getChange() {
        return change;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * The raw reply text, so that a stored copy parses back to the same object.
     */
    @Override
    public String toString() {
        return result;
    }
}
