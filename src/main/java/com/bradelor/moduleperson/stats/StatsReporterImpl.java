/*
 * Keeps one int counter per shop page, each raised by its count method, and writes them into the
 * log under keys such as DetailCnt, with source CloudStore, when the log's content is generated.
 * Only counters above zero become entries. afterUpload sets the flag that isUploaded reports.
 */
package com.bradelor.moduleperson.stats;

import com.dalvafen.http.log.BaseLog;

/**
 * {@link StatsReporter} as a usage log of the cloud-storage shop; counters still at zero are
 * left out.
 */
public class StatsReporterImpl extends BaseLog implements StatsReporter {

    /**
     * Counters start at zero and only grow, one per count method, in the same order as the keys
     * that beforeGenContent writes.
     */
    private int detail;
    private int order;
    private int exchange;
    private int desc;
    private int packages;
    private int feedback;
    private int iot;

    @Override
    public String getSource() {
        return "CloudStore";
    }

    /** Set once the log has gone out; each log is sent once. */
    private boolean uploaded;

    @Override
    protected void afterUpload() {
        uploaded = true;
    }

    @Override
    public boolean isUploaded() {
        return uploaded;
    }

    @Override
    protected boolean verifySelf() {
        // No condition here: the log passes its own check even when every counter is zero, since
        // zero counters simply add no entries.
        return true;
    }

    @Override
    protected void beforeGenContent() {
        putCount("DetailCnt", detail);
        putCount("OrderCnt", order);
        putCount("ExchangeCnt", exchange);
        putCount("DescCnt", desc);
        putCount("PackageCnt", packages);
        putCount("FeedbackCnt", feedback);
        putCount("IotCnt", iot);
    }

    /**
     * Example: detail 0 and order 2 yield only OrderCnt=2; any count of zero or below is skipped.
     */
    private void putCount(String key, int count) {
        if (count > 0) {
            put(key, count);
        }
    }

    @Override
    public void countDetailPage() {
        detail++;
    }

    @Override
    public void countOrderPage() {
        order++;
    }

    @Override
    public void countExchangePage() {
        exchange++;
    }

    @Override
    public void countDescPage() {
        desc++;
    }

    @Override
    public void countPackagePage() {
        packages++;
    }

    @Override
    public void countFeedbackPage() {
        feedback++;
    }

    @Override
    public void countIotPage() {
        iot++;
    }
}
