/*
 * Collects an ad playback time record: each setter writes its field straight into the log, content
 * generation adds nothing, and verifySelf always passes, so the log is sent with whichever fields
 * were set.
 */
package com.dalvafen.http.log.collector;

import com.dalvafen.http.log.BaseLog;

public class AdTimeLogger extends BaseLog {
    @Override
    protected boolean verifySelf() {
        return true;
    }

    @Override
    public String getSource() {
        return "ADTime";
    }

    @Override
    public boolean isUploaded() {
        return false;
    }

    /**
     * Empty because every field is already written by the setters.
     */
    @Override
    protected void beforeGenContent() {

    }


    /**
     * [AdType]广告类型
     */
    public void setAdType(int adType) {
        put("AdType", adType);
    }

    /**
     * [AdId]广告标识
     */
    public void setAdId(String adId) {
        put("AdId", adId);
    }

    /**
     * [Type] 广告归属
     */
    public void setType(int type) {
        put("Type", type);
    }

    /**
     * [ADDuration]广告播放时长
     */
    public void setAdDuration(int aDDuration) {
        put("ADDuration", aDDuration);
    }

    /**
     * [DurationType]时长类型
     */
    public void setDurationType(int durationType) {
        put("DurationType", durationType);
    }
}
