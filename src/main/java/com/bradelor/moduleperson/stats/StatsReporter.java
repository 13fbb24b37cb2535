package com.bradelor.moduleperson.stats;

/**
 * Counts the pages of the cloud-storage shop the user opens; {@link #upload()} sends the counts
 * once when the shop closes.
 */
public interface StatsReporter {

    void countDetailPage();

    void countOrderPage();

    void countExchangePage();

    void countDescPage();

    void countPackagePage();

    void countFeedbackPage();

    void countIotPage();

    boolean upload();
}
