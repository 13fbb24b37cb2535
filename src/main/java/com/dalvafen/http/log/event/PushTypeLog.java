package com.dalvafen.http.log.event;

import com.dalvafen.http.log.BaseLog;

/**
 * Reports which push channel the app uses on this phone (the home screen sends it once a start).
 */
public class PushTypeLog extends BaseLog {

    private int pushType;

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    @Override
    protected boolean verifySelf() {
        return true;
    }

    @Override
    public String getSource() {
        return "PushType";
    }

    @Override
    public boolean isUploaded() {
        return false;
    }

    @Override
    protected void beforeGenContent() {
        put("PushType", pushType);
    }
}
