package com.dalvafen.http.log.ans;

import com.dalvafen.bussiness.message.Uploadable;

/**
 * Collects the fields of one ad event (load, fill, show, click, skip).
 */
public interface BaseADEventLogCollector extends Uploadable {

    void setADType(String adType);

    void setAggregationId(String aggregationId);

    void setDuration(long duration);

    void setEcpm(double ecpm);

    void setGroupId(String groupId);

    void setIsCache(boolean isCache);

    void setMsg(Object msg);

    void setPlacementId(String placementId);

    void setPlatform(String platform);

    void setRequestId(String requestId);

    void setStatus(String status);
}
