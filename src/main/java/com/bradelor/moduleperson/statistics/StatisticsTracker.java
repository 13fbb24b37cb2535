package com.bradelor.moduleperson.statistics;

/**
 * Counts what the user does on the help and feedback screen; {@link #upload()} sends the counts
 * once when the screen closes.
 */
public interface StatisticsTracker {

    void countHelp();

    void countFeedback();

    void countSuggest();

    void countDoFeedback();

    void countDoSuggest();

    void countFeedbackRecord();

    void countViewRecords();

    boolean upload();
}
