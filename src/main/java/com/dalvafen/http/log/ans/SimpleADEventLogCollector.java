/*
 * Base for ad event logs: the setters write most fields straight into the log, while the
 * aggregation id is kept in a field and only translated when content is built. Subclasses supply
 * getSource, verifySelf always passes and isUploaded reports false. Content generation first maps
 * the stored aggregation id, then adds the background flag and the uid.
 */
package com.dalvafen.http.log.ans;

import android.text.TextUtils;

import com.dalvafen.http.log.BaseLog;
import com.bravora.commonutils.network.ActivityStack;

public abstract class SimpleADEventLogCollector
        extends BaseLog implements BaseADEventLogCollector {
    /**
     * Raw aggregation id; it is read only in beforeGenContent, so setAggregationId may be called
     * at any time before content is built.
     */
    protected String mAggregationId;

    @Override
    protected void beforeGenContent() {
        // Only three ids are translated, for example "8" becomes "3"; a null, empty or any other
        // id leaves AggregationId out of the log.
        if (!TextUtils.isEmpty(mAggregationId)) {
            switch (mAggregationId) {
                case "8":
                    put("AggregationId", "3");
                    break;
                case "7":
                    put("AggregationId", "2");
                    break;
                case "5":
                    put("AggregationId", "1");
                    break;
                default:
                    break;
            }
        }
        put("$is_from_background", ActivityStack.getInstance().isFromBackground());
        // A failure while reading the uid is printed and swallowed, so the log is still built,
        // just without a uid field.
        try {
            put("uid", getLogUid());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected boolean verifySelf() {
        return true;
    }

    @Override
    public abstract String getSource();

    @Override
    public boolean isUploaded() {
        return false;
    }

    @Override
    public void setADType(String adType) {
        put("ADType", adType);
    }

    @Override
    public void setAggregationId(String aggregationId) {
        this.mAggregationId = aggregationId;
    }

    @Override
    public void setDuration(long duration) {
        put("Duration", duration);
    }

    @Override
    public void setEcpm(double ecpm) {
        put("ecpm", ecpm);
    }

    @Override
    public void setGroupId(String groupId) {
        put("GroupId", groupId);
    }

    @Override
    public void setIsCache(boolean isCache) {
        put("IsCache", isCache);
    }

    @Override
    public void setMsg(Object msg) {
        put("Msg", msg);
    }

    @Override
    public void setPlacementId(String placementId) {
        put("PlacementId", placementId);
    }

    @Override
    public void setPlatform(String platform) {
        put("Platform", platform);
    }

    @Override
    public void setRequestId(String requestId) {
        put("RequestId", requestId);
    }

    @Override
    public void setStatus(String status) {
        put("Status", status);
    }

    @Override
    public String getAcceptPlatform() {
        return "ONLY_ANS";
    }
}
