/*
 * Declares the setters of an ad event report, covering ad identity, show outcome, bidding, area,
 * links, click and duration, on top of the upload calls it inherits; AdLogger in the same package
 * implements it.
 */
package com.dalvafen.http.log.collector;

import com.dalvafen.bussiness.message.Uploadable;

public interface AdCollector extends Uploadable {

    void setAdType(int adType);

    void setAdId(String adId);

    void setType(int type);

    void setDisplayedShow(boolean isSelf);

    void setRenderedShow(boolean isSelf);

    void setEcpm(double bidNum);

    void setShowFailed(boolean isSelf, String errMsg);

    void setLoadedShow(boolean isSelf);

    void setHeaderBidding(int totalNum);

    void setSegmentId(String segmentId);

    void setArea(int area);

    void setMediaUrl(String url);

    void markClick();

    /**
     * 按链接设置 Type：含 cloudstore 为 1，含 iotstore 为 2，其余为 0
     */
    void setUrl(String url);

    void setExDuration(int duration);

    void setSrc(int src);
}
