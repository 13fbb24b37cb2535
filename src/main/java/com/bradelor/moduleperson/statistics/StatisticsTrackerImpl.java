/*
 * Holds seven tap counters for the help and feedback screen, each count method adding one, and
 * leaves building and sending the log to BaseLog. Before the content is built, beforeGenContent
 * writes every counter above zero under its own key; afterUpload marks the log as sent.
 */
package com.bradelor.moduleperson.statistics;

import com.dalvafen.http.log.BaseLog;

/**
 * {@link StatisticsTracker} as a usage log of the help and feedback screen; counters still at
 * zero are left out.
 */
public class StatisticsTrackerImpl extends BaseLog implements StatisticsTracker {

    /**
     * Counts since creation; nothing here resets them, not even after upload.
     */
    private int help;
    private int feedback;
    private int suggest;
    private int doFeedback;
    private int doSuggest;
    private int feedbackRecord;
    private int viewRecords;

    @Override
    public String getSource() {
        return "HelpFeedback";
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
        // Accepts any state, including every count at zero.
        return true;
    }

    @Override
    protected void beforeGenContent() {
        putCount("HelpCnt", help);
        putCount("FeedbackCnt", feedback);
        putCount("SuggestCnt", suggest);
        putCount("DoFeedbackCnt", doFeedback);
        putCount("DoSuggestCnt", doSuggest);
        putCount("FeedbackRecordCnt", feedbackRecord);
        putCount("ViewRecordsCnt", viewRecords);
    }

    private void putCount(String key, int count) {
        // A visit with help tapped twice and nothing else puts only HelpCnt with 2.
        if (count > 0) {
            put(key, count);
        }
    }

    @Override
    public void countHelp() {
        help++;
    }

    @Override
    public void countFeedback() {
        feedback++;
    }

    @Override
    public void countSuggest() {
        suggest++;
    }

    @Override
    public void countDoFeedback() {
        doFeedback++;
    }

    @Override
    public void countDoSuggest() {
        doSuggest++;
    }

    @Override
    public void countFeedbackRecord() {
        feedbackRecord++;
    }

    @Override
    public void countViewRecords() {
        viewRecords++;
    }
}
