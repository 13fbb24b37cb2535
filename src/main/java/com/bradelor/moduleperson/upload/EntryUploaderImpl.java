/*
 * Records user actions on the IoT page as named counters in an insertion-ordered map, each count
 * method adding one under its own key. When the log content is generated, every present key is put
 * with its count, in the order keys were first counted. verifySelf refuses a log with no counts,
 * and afterUpload sets the flag that isUploaded reports.
 */
package com.bradelor.moduleperson.upload;

import com.dalvafen.http.log.BaseLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * {@link EntryUploader} as a usage log of the store's IoT page; counters still at zero are left
 * out, and each log is sent once.
 */
public class EntryUploaderImpl extends BaseLog implements EntryUploader {

    /**
     * A key appears only after its first count, so an absent key means zero. The LinkedHashMap
     * keeps first-count order, which beforeGenContent writes out.
     */
    private final Map<String, Integer> counts = new LinkedHashMap<>();
    private boolean uploaded;

    @Override
    public String getSource() {
        return "CloudStoreIot";
    }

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
        // An empty map means nothing was counted, so there is no log to send.
        return !counts.isEmpty();
    }

    @Override
    protected void beforeGenContent() {
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    /** Adds one to the counter of the key. */
    protected void count(String key) {
        // On the first count of a key, get returns null and 1 is stored; a later call on 1 stores
        // 2.
        Integer count = counts.get(key);
        counts.put(key, count == null ? 1 : count + 1);
    }

    @Override
    public void countPagePrimary() {
        count("PageCnt1");
    }

    @Override
    public void countPageSecondary() {
        count("PageCnt2");
    }

    @Override
    public void countPackagePrimary() {
        count("PackageCnt1");
    }

    @Override
    public void countPackageSecondary() {
        count("PackageCnt2");
    }

    @Override
    public void countBuy() {
        count("BuyCnt");
    }

    @Override
    public void countWeChatPayType() {
        count("WeChatTypeCnt");
    }

    @Override
    public void countWeChatPaymentPrimary() {
        count("WeChatPayCnt1");
    }

    @Override
    public void countWeChatPaymentSecondary() {
        count("WeChatPayCnt2");
    }

    @Override
    public void countAlipayPayType() {
        count("AlipayTypeCnt");
    }

    @Override
    public void countAlipayPaymentPrimary() {
        count("AlipayPayCnt1");
    }

    @Override
    public void countAlipayPaymentSecondary() {
        count("AlipayPayCnt2");
    }
}
